package com.mivinex.plugin.statistics;

import android.content.Context;

final class SessionEndRunnable implements Runnable {
	private final Context context;

	SessionEndRunnable(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		MivinexAgent.endSession(context);
	}
}
