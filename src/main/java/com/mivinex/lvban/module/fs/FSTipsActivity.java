/*
 * Tips screen with a back button and an edit button that stays hidden unless the launching intent
 * sets the boolean extra "key_btn". The edit button starts EditActivity with request code 10. When
 * that returns, this screen finishes, and it passes RESULT_OK on to its own caller only when the
 * edit returned RESULT_OK for request 10.
 */
package com.mivinex.lvban.module.fs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.module.userinfo.EditActivity;

public class FSTipsActivity extends Activity implements View.OnClickListener {
	private TextView titleText;
	private ImageButton leftButton;
	private Button editButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any returned result, including a cancel, closes this screen; only an OK answer to
		// request 10 is forwarded.
		if (resultCode == RESULT_OK && requestCode == 10) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == ViewIds.btn_edit) {
			Intent intent = new Intent(this, EditActivity.class);
			startActivityForResult(intent, 10);
		} else if (v.getId() == ViewIds.title_imbtn_left) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_fs_tips);
		boolean showEdit = getIntent().getBooleanExtra("key_btn", false);
		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("实用秘笈");
		leftButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		leftButton.setImageResource(DrawableResources.selector_title_btn_back);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		editButton = (Button) findViewById(ViewIds.btn_edit);
		editButton.setOnClickListener(this);
		// Visibility is only ever turned on here, so when the extra is false the layout's default
		// visibility decides.
		if (showEdit) {
			editButton.setVisibility(View.VISIBLE);
		}
	}
}
