package com.mivinex.plugin.statistics;

import android.content.Context;

final class InitReportRunnable implements Runnable {
	private final Context context;

	InitReportRunnable(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		MivinexAgent.reportInit(context);
	}
}
