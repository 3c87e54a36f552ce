package com.mivinex.plugin.statistics;

import android.content.Context;

final class ContextRunnable implements Runnable {
	private final Context context;

	ContextRunnable(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		MivinexAgent.endSession(context);
	}
}
