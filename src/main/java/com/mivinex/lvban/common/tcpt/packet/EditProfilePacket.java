package com.mivinex.lvban.common.tcpt.packet;

import com.mivinex.lvban.common.tcpt.net.PacketHead;

final class EditProfilePacket extends JSONPacket {
	private static final long serialVersionUID = 1L;

	EditProfilePacket(Object data) {
		super(new PacketHead((short) 273), data);
	}
}
