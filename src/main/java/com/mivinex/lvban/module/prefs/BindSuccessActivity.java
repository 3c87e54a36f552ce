/*
 * Confirms a completed phone binding by showing the current account's phone. Both the back key and
 * the title's back button go to MainActivity's prefs tab, not to the previous screen.
 */
package com.mivinex.lvban.module.prefs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.main.MainModel;

public class BindSuccessActivity extends Activity implements View.OnClickListener {
	private Button leftButton;
	private TextView titleText;
	private TextView phoneText;

	@Override
	public void onBackPressed() {
		goBackToPrefs();
	}

	private void goBackToPrefs() {
		Intent intent = new Intent(BindSuccessActivity.this, MainActivity.class);
		intent.putExtra("tab", "prefs");
		// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
		// activities above it, such as the binding screens, are closed; finish() then removes this
		// screen too.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_btn_left) {
			goBackToPrefs();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_bind_success);
		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("手机绑定");
		leftButton = (Button) findViewById(ViewIds.title_btn_left);
		leftButton.setText("返回");
		leftButton.setVisibility(View.VISIBLE);
		phoneText = (TextView) findViewById(ViewIds.tv_phone);
		leftButton.setOnClickListener(this);
		Account account = MainModel.getInstance(getApplicationContext()).getCurrentAccount();

		// With no current account, the phone text keeps its layout value.
		if (account != null) {
			phoneText.setText(getString(StringIds.prefs_bind_phone_num, account.phone));
		}
	}
}
