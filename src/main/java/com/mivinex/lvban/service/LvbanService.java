/*
 * Keeps a TCP long connection to the server through TravelerClient and hands bound clients a
 * LocalBinder that reads and writes this service's preferences and tcpConfig. On creation it
 * rebuilds the connection settings from the "profile_config" preferences and starts the client
 * when they are complete and auto_reconnect is not switched off.
 */
package com.mivinex.lvban.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.ServerConfig;
import com.mivinex.lvban.common.tcpt.net.TravelerClient;

/**
 * 本服务主要用于维护和登录服务器的tcp长连接
 * 
 * 记录了session id
 */
public class LvbanService extends Service{
	
	/**
	 * Current host, port and sid; replaced by loadConfig and by LocalBinder.initTcpConnection.
	 */
	ServerConfig tcpConfig = null;
	
	SharedPreferences preferences = null;
	
	private final IBinder binder = new LocalBinder(this);
	
	final void loadConfig() {
		if(preferences == null)
			preferences = getSharedPreferences("profile_config", MODE_PRIVATE);
		// A fresh config is built on each call; missing keys give an empty host and sid and port
		// 0, which callers treat as not configured.
		tcpConfig = new ServerConfig();
		tcpConfig.setHost(preferences.getString("host", ""));
		tcpConfig.setPort(preferences.getInt("port", 0));
		tcpConfig.setSid(preferences.getString("sid", ""));
	}
	
	final synchronized void clearProfile() {
		if(preferences == null)
			preferences = getSharedPreferences("profile_config", MODE_PRIVATE);
		// Removes everything loadConfig reads plus the saved account and sns_info; re_login and
		// the per-user push keys are left as they are.
		preferences
			.edit()
			.remove("account")
			.remove("host")
			.remove("port")
			.remove("sid")
			.remove("sns_info")
			.commit();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Logger.info("NET", "LvbanService-onBind.");
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("NET", "LvbanService-onCreate.");
		preferences = getSharedPreferences("profile_config", MODE_PRIVATE);
		loadConfig();
		
		// auto_reconnect defaults to true, and nothing in these files writes it.
		boolean autoReconnect = preferences.getBoolean("auto_reconnect", true);
		
		if(tcpConfig != null && !TextUtils.isEmpty(tcpConfig.getHost())
				&& !TextUtils.isEmpty(tcpConfig.getSid())
				&& tcpConfig.getPort() > 0 && autoReconnect) {
			Logger.verbose("NET", "LvbanService-onCreate, initializtion.");
			TravelerClient.start(getApplicationContext(), tcpConfig, null, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.info("NET", "LvbanService-onUnbind");
		return super.onUnbind(intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and its reconnect check again.
		return START_STICKY;
	}

}
