/*
 * Reacts to connection events by calling TravelerClient. A destroyed connection triggers
 * reconnect(), and an expired session triggers autoLogin(). Both run on the calling thread; any
 * exception is printed and not passed on.
 */
package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.logging.Logger;

final class ReConnectionListener implements ConnectionListener {

	
	@Override
    public final void connectionDestroyed() {
		try {
			Logger.info("NET", "NIOReConnectionListener-connectionDestroyed, ThreadNo : " + Thread.currentThread().getId());
			TravelerClient.getInstance().reconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets when sessionExpired,let client auto login
	 */
	@Override
	public final void sessionExpired() {
		Logger.info("NET", "NIOReConnectionListener-sessionExpired, ThreadNo : " + Thread.currentThread().getId());
		try {
			TravelerClient.getInstance().autoLogin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
