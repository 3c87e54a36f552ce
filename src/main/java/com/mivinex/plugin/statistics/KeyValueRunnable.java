package com.mivinex.plugin.statistics;

import android.content.Context;

final class KeyValueRunnable implements Runnable {
	private final Context context;
	private final String key;
	private final String value;

	KeyValueRunnable(Context context, String key, String value) {
		this.context = context;
		this.key = key;
		this.value = value;
	}

	@Override
	public final void run() {
		MivinexAgent.reportEvent(context, key, value, 1);
	}
}
