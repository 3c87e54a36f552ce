package com.mivinex.plugin.statistics;

import android.content.Context;

final class LocationReportRunnable implements Runnable {
	private final Context context;
	private final int startCount;
	private final int endCount;

	LocationReportRunnable(Context context, int startCount, int endCount) {
		this.context = context;
		this.startCount = startCount;
		this.endCount = endCount;
	}

	@Override
	public final void run() {
		// reports the count range as an event (the record carries the location, OPOI)
		MivinexAgent.reportEvent(context, "report_count", startCount + "-" + endCount,
				endCount - startCount);
	}
}
