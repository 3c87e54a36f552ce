package com.mivinex.plugin.statistics;

import android.content.Context;

final class EventNameRunnable implements Runnable {
	private final Context context;
	private final String eventId;

	EventNameRunnable(Context context, String eventId) {
		this.context = context;
		this.eventId = eventId;
	}

	@Override
	public final void run() {
		MivinexAgent.reportEvent(context, eventId, "", 1);
	}
}
