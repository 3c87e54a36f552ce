/*
 * Splash entry that starts LauncherTask and sets up both analytics agents in onCreate, then sends
 * the user on. showNavigation opens NavigationActivity for a result with request code 100. On
 * RESULT_OK, launchStage picks the next screen: 0 goes through MainModel.startMainActivity, and
 * any other value goes through goHome. A cancelled guide finishes the launcher, and results for
 * other request codes finish it only on RESULT_OK.
 */
package com.mivinex.lvban.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

public class LauncherActivity extends Activity {

	int launchStage; // 引导结束后的去向，0：主界面，其他：首页

	final void goHome() {
		Intent intent = new Intent(LauncherActivity.this,
				HomeActivity.class);
		startActivity(intent);
		// finish removes the launcher, so pressing back in HomeActivity does not return here.
		finish();

	}

	final void showNavigation() {
		startActivityForResult(new Intent(this, NavigationActivity.class), 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (100 == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// Unlike goHome, this branch does not call finish itself.
				if (launchStage == 0) {
					MainModel accountManager = MainModel
							.getInstance(LauncherActivity.this);
					accountManager.startMainActivity(this);
				} else {
					goHome();
				}
			} else {
				finish();
			}
		} else {
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_launcher);
		Logger.logDebug("LauncherActivity", "onCreate");
		new LauncherTask(this)
				.execute(new Void[0]);

		MivinexAgent.loadSessionTimeout(this);
		MivinexAgent.reportBoot(this);
		MivinexAgent.init(this);
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void onDestroy() {
		// Starts the upload thread before super.onDestroy, as MainActivity.onDestroy also does.
		MivinexAgent.startUploadThread(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MivinexAgent.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logDebug("LauncherActivity", "onResume");
		MivinexAgent.onResume(this);
		MobclickAgent.onResume(this);
	}

}
