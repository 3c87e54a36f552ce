package com.mivinex.lvban.common.tcpt.packet;

import com.mivinex.lvban.common.tcpt.net.PacketHead;

final class ResetPasswordPacket extends JSONPacket {
	private static final long serialVersionUID = 1L;

	ResetPasswordPacket(Object data) {
		super(new PacketHead((short) 274), data);
	}
}
