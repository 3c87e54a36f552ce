package com.mivinex.lvban.common.sns;

/**
 * A page load error in the OAuth dialog.
 */
public class DialogError extends Exception {
	private static final long serialVersionUID = 1L;

	private int errorCode;

	private String failingUrl;

	public DialogError(String description, int errorCode, String failingUrl) {
		super(description);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}
}
