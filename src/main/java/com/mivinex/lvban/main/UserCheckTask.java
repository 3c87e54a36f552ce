/*
 * Checks the user's state in the background and then sets tab badges on the UI thread. Tab 1 shows
 * when the store has unread data, and tab 3 when the user level is 1 or lower or the account has
 * no phone. The activity's dataLoaded flag is set at the start of the background step and cleared
 * in onPostExecute. When the session service is already ready, the checks are skipped and an alert
 * is shown instead.
 */
package com.mivinex.lvban.main;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.logging.Logger;

final class UserCheckTask extends AsyncTask
{
	final MainActivity activity;
	private boolean skipInit;
	private boolean hasPendingData;
	private boolean missingPhone;
	private boolean oldVersion;

	UserCheckTask(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		activity.dataLoaded = true;
		if (activity.sessionManager.isServiceReady()) {
			skipInit  = true;
		} else { 
			// 确保用户数据缓存
			activity.ensureUserData();
			
			Account account = activity.sessionManager.getCurrentAccount();
			if (account != null) {
				if (activity.store.hasUnread(account.userId)) {
					hasPendingData = true;
				}
				if (TextUtils.isEmpty(account.phone)) {
					missingPhone = true;
				}
			}
			int userLevel = activity.sessionManager.getUserLevel();
			Logger.debug("MainActivity", "UserTask checkUserInfo:v" + userLevel);
			if (userLevel <= 1) {
				oldVersion = true;
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object userInfo)
	{
		// onUserChecked is called only on the full-check path.
		if (skipInit) {
			activity.sessionManager.showAlert();
			activity.dataLoaded = false;
		} else {
			if (hasPendingData) {
				activity.setTabBadge(1, 0);
			} else {
				activity.setTabBadge(1, View.GONE);
			}
			if (oldVersion || missingPhone) {
				activity.setTabBadge(3, 0);
			} else {
				activity.setTabBadge(3, View.GONE);
			}
			
			activity.onUserChecked();
			activity.dataLoaded = false;
		}
	}
}
