package com.mivinex.lvban.common.tcpt.net;

/**
 * Receives each JSON message read from the connection, with its FID.
 */
public interface PacketHandler {
	void onPacket(short fid, String json);
}
