package com.mivinex.lvban.common.tcpt.net.exception;

/**
 * Thrown when a received packet cannot be parsed.
 */
public class PacketParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public PacketParseException(String message) {
		super(message);
	}
}
