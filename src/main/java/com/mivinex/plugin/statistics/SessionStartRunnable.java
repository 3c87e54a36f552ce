package com.mivinex.plugin.statistics;

import android.content.Context;

final class SessionStartRunnable implements Runnable {
	private final Context context;

	SessionStartRunnable(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		MivinexAgent.beginSession(context);
		if (!MivinexAgent.configLoaded) {
			MivinexAgent.updateOnlineConfig(context);
		}
	}
}
