/*
 * Collects feedback text and, when it is not blank, starts FeedbackTask with it. The title's right
 * button acts as send and the image button closes the screen. onDestroy cancels any running task
 * and removes the click listeners.
 */
package com.mivinex.lvban.module.prefs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	private TextView titleText;
	private ImageButton backButton;
	/**
	 * submitButton and progressBar are package-private, so other classes in this package can reach
	 * them.
	 */
	Button submitButton;
	private EditText feedbackEdit;
	ProgressBar progressBar;
	private AsyncTask submitTask;

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_imbtn_left) {
			finish();
		} else if (v.getId() == ViewIds.title_btn_right) {
			// Trimming first means input of only spaces counts as empty and is rejected.
			String feedback = feedbackEdit.getText().toString().trim();

			if (TextUtils.isEmpty(feedback)) {
				feedbackEdit.setError("意见反馈不能为空");
			} else {
				submitTask = new FeedbackTask(this, feedback).execute();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_feedback);

		feedbackEdit = (EditText) findViewById(ViewIds.ed_feedback);
		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("意见反馈");
		backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setVisibility(View.VISIBLE);
		submitButton = (Button) findViewById(ViewIds.title_btn_right);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText("发送");
		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (submitTask != null) {
			// cancel(true) interrupts a running task, and clearing the field drops the activity's
			// reference to it.
			submitTask.cancel(true);
			submitTask = null;
		}

		backButton.setOnClickListener(null);
		submitButton.setOnClickListener(null);
		super.onDestroy();
	}
}
