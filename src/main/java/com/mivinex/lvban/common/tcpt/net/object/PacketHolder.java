/*
 * Tracks one sent packet that is waiting for an asynchronous reply: the packet, its timestamp, and
 * a state that markReceived moves from sent to received, with no way back.
 */
package com.mivinex.lvban.common.tcpt.net.object;

import com.mivinex.lvban.common.tcpt.net.Packet;

/**
 * 异步通信响应的包装类
 */
public final class PacketHolder {
	
	private Packet packet;

	private long timestamp;

	// 0：已发送，1：已收到响应
	private int state = 0;
	
	public final int getState() {
		return state;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setPacket(Packet packet) {
		this.packet = packet;
	}

	public final void markReceived(){
		this.state = 1;
	}
	
	public final Packet getPacket() {
		return packet;
	}

	public final long getTimestamp() {
		return timestamp;
	}

}
