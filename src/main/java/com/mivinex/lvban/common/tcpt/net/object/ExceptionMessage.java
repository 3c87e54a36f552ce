/*
 * Carries the details of a failure while sending or receiving: the fid it concerns, a timestamp, a
 * category and a text. There are no setters, so all four values are fixed when the message is
 * constructed.
 */
package com.mivinex.lvban.common.tcpt.net.object;

/**
 * 业务异常消息实体，在发送和接收信息中可能出现的异常预处理
 */
public final class ExceptionMessage {

	private long timestamp;

	/**
	 * Has no getter and is shown only through toString.
	 */
	private ExceptionTypeE type;

	private String description;

	private int fid;

	public ExceptionMessage(int fid, long timestamp, ExceptionTypeE type, String description) {
		super();
		this.timestamp = timestamp;
		this.type = type;
		this.description = description;
		this.fid = fid;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final String getDescription() {
		return description;
	}

	public final int getFid() {
		return fid;
	}

	@Override
	public final String toString() {
		return "ExceptionMessage [fid=" + fid + ", tms=" + timestamp + ", type=" + type + ", description=" + description + "]";
	}
}
