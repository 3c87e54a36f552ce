package com.mivinex.lvban.common.tcpt.packet;

import com.mivinex.lvban.common.tcpt.net.PacketHead;

final class ProsecuteContactPacket extends JSONPacket {
	private static final long serialVersionUID = 1L;

	ProsecuteContactPacket(Object data) {
		super(new PacketHead((short) 270), data);
	}
}
