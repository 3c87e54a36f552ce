/*
 * Event notification: a BasicMessage plus the fid given to PacketParser, printed ahead of the base
 * fields.
 */
package com.mivinex.lvban.common.tcpt.net.object;

/**
 * 事件触发消息实体
 */
public final class NotifyMessage extends BasicMessage {

	private short fid;

	public final void setFid(short fid) {
		this.fid = fid;
	}

	public final short getFid() {
		return fid;
	}

	@Override
	public final String toString() {
		return "NotifyMessage [fid=" + fid + ", " + super.toString() + "]";
	}
}
