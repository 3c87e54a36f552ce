package com.mivinex.plugin.statistics;

import android.content.Context;

final class StartupRunnable implements Runnable {
	private final Context context;

	StartupRunnable(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		MivinexAgent.updateOnlineConfig(context);
	}
}
