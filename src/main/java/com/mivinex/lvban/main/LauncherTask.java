/*
 * Runs the launch sequence off the UI thread: it opens the native database, binds the service and
 * starts authentication. Back on the UI thread, it picks the next screen from the result and the
 * show_nav preference.
 */
package com.mivinex.lvban.main;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.database.NativeDBHelper;

final class LauncherTask extends AsyncTask
{
	final LauncherActivity activity;
	private boolean showNav = true;

	LauncherTask(LauncherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		return prepareLaunch();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Logger.logDebug("LauncherActivity", "LauncherTask complete result:" + (Integer) result);
		
		// The navigation screen wins when show_nav is true, which is the default. Otherwise a
		// result of 0 opens the main activity and any other result goes home.
		activity.launchStage = (Integer) result;
		showNav = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_nav",
				true);
		if (showNav) {
			activity.showNavigation();
		} else if (activity.launchStage == 0) {
			MainModel.getInstance(activity).startMainActivity(activity);
		} else {
			activity.goHome();
		}
	}
	
	private Integer prepareLaunch()
	{
		long beginTime = System.currentTimeMillis();
		
		// 初始化 数据库
		NativeDBHelper.getInstance(activity.getApplicationContext());
		// 连接 服务
		MainModel mainModel = MainModel.getInstance(activity);
		mainModel.bindLvbanService();
		int result = mainModel.authStart();
		
		// 启动失败时保证启动画面至少显示 3 秒
		if (result != 0) {
			long spentTime = System.currentTimeMillis() - beginTime;
			// Example: if startup failed after 1200 ms, the thread sleeps 1800 ms more; after 3000
			// ms or longer it does not sleep.
			long remainedTime = 3000L - spentTime; 
			if (remainedTime > 0) {
				try {
					Thread.sleep(remainedTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
