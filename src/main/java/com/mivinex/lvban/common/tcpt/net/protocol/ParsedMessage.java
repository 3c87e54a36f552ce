/*
 * Result of frame decoding, passed on from MessageDecoder: a message type and its text, which is
 * empty for keep-alive frames.
 */
package com.mivinex.lvban.common.tcpt.net.protocol;

/**
 * 协议级别的解析消息
 */
public final class ParsedMessage {

	private MessageTypeE type = MessageTypeE.KEEP_LIVE_MSG;

	private String description = null;

	public ParsedMessage(MessageTypeE type, String description) {
		super();
		this.type = type;
		this.description = description;
	}

	public final MessageTypeE getType() {
		return type;
	}

	public final String getDescription() {
		return description;
	}
}
