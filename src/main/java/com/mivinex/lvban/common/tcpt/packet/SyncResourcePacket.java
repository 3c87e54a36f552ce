package com.mivinex.lvban.common.tcpt.packet;

import com.mivinex.lvban.common.tcpt.net.PacketHead;

final class SyncResourcePacket extends JSONPacket {
	private static final long serialVersionUID = 1L;

	SyncResourcePacket(Object data) {
		super(new PacketHead((short) 266), data);
	}
}
