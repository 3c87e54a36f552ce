package com.mivinex.lvban.common.tcpt.net;

import java.io.Serializable;

/**
 * A request sent to the server: its head (FID, PID, TMS) and the JSON text put on the wire.
 */
public abstract class Packet implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract PacketHead getHead();

	public abstract String getJsonString();
}
