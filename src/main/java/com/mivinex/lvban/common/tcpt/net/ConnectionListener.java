package com.mivinex.lvban.common.tcpt.net;

/**
 * Told when the TCP connection is gone or the session has expired.
 */
public interface ConnectionListener {
	void connectionDestroyed();

	void sessionExpired();
}
