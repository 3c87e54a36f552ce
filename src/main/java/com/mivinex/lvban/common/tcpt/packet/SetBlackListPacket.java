package com.mivinex.lvban.common.tcpt.packet;

import com.mivinex.lvban.common.tcpt.net.PacketHead;

final class SetBlackListPacket extends JSONPacket {
	private static final long serialVersionUID = 1L;

	SetBlackListPacket(Object data) {
		super(new PacketHead((short) 269), data);
	}
}
