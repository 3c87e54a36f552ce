package com.mivinex.lvban.common.tcpt.net;

import java.io.Serializable;

/**
 * Head of a packet: the request type (FID) and the request id, sent both as PID and as TMS.
 */
public class PacketHead implements Serializable {
	private static final long serialVersionUID = 1L;

	private short fid;

	private long pid;

	private long tms;

	public PacketHead(short fid) {
		this.fid = fid;
	}

	public final short getFID() {
		return fid;
	}

	public final long getPID() {
		return pid;
	}

	public final void setPID(long pid) {
		this.pid = pid;
	}

	public final long getTMS() {
		return tms;
	}

	public final void setTMS(long tms) {
		this.tms = tms;
	}
}
