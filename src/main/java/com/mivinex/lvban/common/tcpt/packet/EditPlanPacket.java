package com.mivinex.lvban.common.tcpt.packet;

import com.mivinex.lvban.common.tcpt.net.PacketHead;

final class EditPlanPacket extends JSONPacket {
	private static final long serialVersionUID = 1L;

	EditPlanPacket(Object data) {
		super(new PacketHead((short) 517), data);
	}
}
