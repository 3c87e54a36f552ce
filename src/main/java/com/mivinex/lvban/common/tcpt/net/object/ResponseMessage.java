/*
 * Response to a request, built by PacketParser when the frame's TMS is not negative. It stores the
 * fid, the TMS as timestamp and the RC, plus RVC for fid 517 only, while data holds the whole raw
 * JSON text.
 */
package com.mivinex.lvban.common.tcpt.net.object;

/**
 * 业务响应消息实体
 */
public final class ResponseMessage extends BasicMessage {

	private short fid;

	private long timestamp;

	private int returnCode;

	/**
	 * Stays 0 unless the fid is 517, and is -1 when RVC is absent or not plain digits.
	 */
	private int resultValueCode;

	public final void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setFid(short fid) {
		this.fid = fid;
	}

	public final void setResultValueCode(int resultValueCode) {
		this.resultValueCode = resultValueCode;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final short getFid() {
		return fid;
	}

	public final int getReturnCode() {
		return returnCode;
	}

	public final int getResultValueCode() {
		return resultValueCode;
	}

	@Override
	public final String toString() {
		return "ResponseMessage [fid=" + fid + ", tms=" + timestamp + ", rc=" + returnCode + ", rvc=" + resultValueCode
				+ "]";
	}
}
