package com.mivinex.lvban.common.tcpt.net;

import java.util.TimerTask;

/**
 * This class removes an expired request from the pending cache.
 */
final class RequestExpireTask extends TimerTask {
	private long requestId;

	public RequestExpireTask(long requestId) {
		this.requestId = requestId;
	}

	@Override
	public final void run() {
		// Runs 60 s after a timeout. If the id is already gone, this does nothing.
		RequestCache.removePending(requestId);
	}
}
