/*
 * Shows a dialog-style screen that can only be left through its confirm button, because the empty
 * onBackPressed ignores back presses. Clicking confirm starts AccountTask on a background thread
 * to log out, and at once opens the home screen through MainModel. onCreate assigns
 * accountManager, which AccountTask reads from this activity.
 */
package com.mivinex.lvban.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

public class AlertActivity extends Activity implements
		View.OnClickListener {
	private Button confirmButton;
	MainModel accountManager;

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.btn_positive) {
			// The logout runs alongside startHomeActivity, and nothing here makes one wait for the
			// other.
			new Thread(new AccountTask(this)).start();
			accountManager.startHomeActivity(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_dialog);
		confirmButton = (Button) findViewById(ViewIds.btn_positive);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(this);
		
		accountManager = MainModel.getInstance(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MivinexAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MivinexAgent.onResume(this);
	}

}
