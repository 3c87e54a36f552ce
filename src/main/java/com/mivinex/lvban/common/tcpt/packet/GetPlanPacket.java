package com.mivinex.lvban.common.tcpt.packet;

import com.mivinex.lvban.common.tcpt.net.PacketHead;

final class GetPlanPacket extends JSONPacket {
	private static final long serialVersionUID = 1L;

	GetPlanPacket(Object data) {
		super(new PacketHead((short) 518), data);
	}
}
