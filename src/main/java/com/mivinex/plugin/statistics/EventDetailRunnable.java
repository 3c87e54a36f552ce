package com.mivinex.plugin.statistics;

import android.content.Context;

final class EventDetailRunnable implements Runnable {
	private final Context context;
	private final String pCode;
	private final String orderId;
	private final int succ;
	private final String appId;
	private final String payCode;
	private final long payTime;

	EventDetailRunnable(Context context, String pCode, String orderId, int succ, String appId,
			String payCode, long payTime) {
		this.context = context;
		this.pCode = pCode;
		this.orderId = orderId;
		this.succ = succ;
		this.appId = appId;
		this.payCode = payCode;
		this.payTime = payTime;
	}

	@Override
	public final void run() {
		MivinexAgent.sendPayStep(context, pCode, orderId, succ, appId, payCode, payTime);
	}
}
