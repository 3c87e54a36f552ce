package com.mivinex.lvban.common.tcpt.net.exception;

/**
 * Thrown when the socket cannot connect or the session cannot send.
 */
public class ConnectException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectException(String message) {
		super(message);
	}
}
