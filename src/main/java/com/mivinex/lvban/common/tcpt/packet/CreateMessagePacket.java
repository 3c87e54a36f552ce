package com.mivinex.lvban.common.tcpt.packet;

import com.mivinex.lvban.common.tcpt.net.PacketHead;

final class CreateMessagePacket extends JSONPacket {
	private static final long serialVersionUID = 1L;

	CreateMessagePacket(Object data) {
		super(new PacketHead((short) 260), data);
	}
}
