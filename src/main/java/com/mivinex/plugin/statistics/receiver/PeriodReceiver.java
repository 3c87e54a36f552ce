package com.mivinex.plugin.statistics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivinex.plugin.statistics.MivinexAgent;

/**
 * Receives the period broadcast MivinexService schedules and uploads the cached logs.
 */
public final class PeriodReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MivinexAgent.startUploadThread(context);
	}
}
