/*
 * A Runnable that lets NIOConnection.send(Packet) return at once: run() later calls the owner's
 * synchronized writePacket with the stored packet.
 */
package com.mivinex.lvban.common.tcpt.net;

/**
 * This class handles delivering packets.
 */
final class PacketDeliverTask implements Runnable {

	final NIOConnection owner;

	/** Packet */
	private final Packet packet;

	PacketDeliverTask(NIOConnection owner, Packet packet) {
		this.owner = owner;
		this.packet = packet;
	}

	@Override
    public final void run() {
		owner.writePacket(packet);
	}
}
