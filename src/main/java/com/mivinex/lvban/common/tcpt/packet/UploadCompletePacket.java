package com.mivinex.lvban.common.tcpt.packet;

import com.mivinex.lvban.common.tcpt.net.PacketHead;

final class UploadCompletePacket extends JSONPacket {
	private static final long serialVersionUID = 1L;

	UploadCompletePacket(Object data) {
		super(new PacketHead((short) 264), data);
	}
}
