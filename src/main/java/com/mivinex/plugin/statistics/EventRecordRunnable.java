package com.mivinex.plugin.statistics;

import android.content.Context;

final class EventRecordRunnable implements Runnable {
	private final Context context;
	private final String eventName;
	private final long startTime;
	private final long duration;

	EventRecordRunnable(Context context, String eventName, long startTime, long duration) {
		this.context = context;
		this.eventName = eventName;
		this.startTime = startTime;
		this.duration = duration;
	}

	@Override
	public final void run() {
		MivinexAgent.sendOprDetail(context, eventName, startTime, duration);
	}
}
