/*
 * Base for every payload type: subclasses render themselves as JSON through toJsonObject and carry
 * a sequence number.
 */
package com.mivinex.lvban.common.tcpt.packet;

public abstract class PacketData {
	private long sequence;

	public abstract Object toJsonObject();
	
	public final long getSequence() {
		return sequence;
	}
	public final void setSequence(long sequence) {
		this.sequence = sequence;
	}
}
