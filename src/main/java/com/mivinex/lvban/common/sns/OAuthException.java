package com.mivinex.lvban.common.sns;

/**
 * An error reported by the OAuth redirect (message and code).
 */
public class OAuthException extends Exception {
	private static final long serialVersionUID = 1L;

	private int code;

	public OAuthException(String message, int code) {
		super(message);
		this.code = code;
	}
}
