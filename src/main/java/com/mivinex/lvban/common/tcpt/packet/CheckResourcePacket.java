package com.mivinex.lvban.common.tcpt.packet;

import com.mivinex.lvban.common.tcpt.net.PacketHead;

final class CheckResourcePacket extends JSONPacket {
	private static final long serialVersionUID = 1L;

	CheckResourcePacket(Object data) {
		super(new PacketHead((short) 271), data);
	}
}
