package com.mivinex.plugin.statistics;

import android.content.Context;

final class ContextRunnable3 implements Runnable {
	private final Context context;

	ContextRunnable3(Context context) {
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
