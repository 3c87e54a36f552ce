package com.mivinex.plugin.statistics;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivinex.plugin.statistics.service.ServiceBinder;

final class StatisticsServiceConnection implements ServiceConnection {

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		if (service instanceof ServiceBinder) {
			MivinexAgent.serviceHelper = (ServiceBinder) service;
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		MivinexAgent.serviceHelper = null;
	}
}
