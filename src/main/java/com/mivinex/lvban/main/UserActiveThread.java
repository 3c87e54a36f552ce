/*
 * Reports the current user to the server from a background thread and uses the reply to correct
 * the app clock. It sends the user id and gender (both 0 when no self info is cached), the channel
 * id from manifest meta-data, the version name and the platform string.
 */
package com.mivinex.lvban.main;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.io.IOException;

final class UserActiveThread extends Thread
{
	final MainActivity activity;

	UserActiveThread(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// A failure at any step is logged and leaves the time offset unchanged.
		try {
			long userId = 0;
			int gender = 0;
			UserInfo userInfo = activity.sessionManager.getSelfUserInfo();
			if (userInfo != null) {
				userId = userInfo.userId;
				gender = userInfo.gender;
			}
			PackageManager packageManager = activity.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(activity
					.getPackageName(), PackageManager.GET_META_DATA);
			// MIVINEX_CHANNEL_ID must exist in the manifest meta-data.
			String channelId = appInfo.metaData.get("MIVINEX_CHANNEL_ID").toString();
			PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			String version = packageInfo.versionName;
			long result = RemoteApi.getInstance().getUserActivity(userId, gender, channelId,
					version, "android");
			Logger.debug("MainActivity", "userActive:" + result);
			// A nonzero reply is taken as server time in milliseconds, and the stored offset is
			// that minus local time: a reply of 1000500 against a local 1000000 stores 500.
			if (result != 0) {
				long timeMillis = System.currentTimeMillis();
				LvbanApp.setTimeOffset(result - timeMillis);
			}
		} catch (IOException e) {
			// 忽略
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			// 忽略
			e.printStackTrace();
		} catch (NameNotFoundException e) {
			// 忽略
			e.printStackTrace();
		}
	}
}
