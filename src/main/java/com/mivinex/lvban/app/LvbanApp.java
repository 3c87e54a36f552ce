/*
 * Process-wide setup: on creation the app starts LvbanService, reads the client and pay type
 * integers from resources into static fields, then gets the MainModel singleton and binds it to
 * the service. It also keeps a clock offset, guarded by the class lock, that shifts
 * System.currentTimeMillis().
 */
package com.mivinex.lvban.app;

import android.app.Application;
import android.content.Intent;

import com.mivinex.lvban.ClientPayIds;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.main.MainModel;
import com.mivinex.lvban.service.LvbanService;

public class LvbanApp extends Application {

	public MainModel mainManager;
	private static long timeOffset = 0;

	/**
	 * Offset-corrected time; e.g. a system time of 1,000,000 ms with an offset of -500 returns
	 * 999,500.
	 */
	public synchronized static long getCurrentTime() {
		return System.currentTimeMillis() + timeOffset;
	}

	public synchronized static void setTimeOffset(long offset) {
		Logger.debug("LvbanApp", "setTimeOffset:" + offset);
		timeOffset = offset;
	}

	public synchronized static long getTimeOffset() {
		return timeOffset;
	}

	public static int clientType;
	public static int payType;

	@Override
	public void onCreate() {
		super.onCreate();
		Intent intent = new Intent();
		intent.setClass(this, LvbanService.class);
		startService(intent);

		clientType = getResources().getInteger(ClientPayIds.client_type);
		payType = getResources().getInteger(ClientPayIds.pay_type);

		mainManager = MainModel.getInstance(this);
		mainManager.bindLvbanService();

	}
}
