package com.mivinex.lvban.common.tcpt.net.exception;

/**
 * Thrown when the network is not available.
 */
public class NetworkException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetworkException(String message) {
		super(message);
	}
}
