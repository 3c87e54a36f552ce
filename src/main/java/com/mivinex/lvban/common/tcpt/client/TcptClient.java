/*
 * A PacketSender subclass with no members beyond its constructor.
 */
package com.mivinex.lvban.common.tcpt.client;

import com.mivinex.lvban.common.tcpt.net.PacketSender;

/**
 * A typical tcpt client.
 * 
 */
public final class TcptClient extends PacketSender {

	public TcptClient() {
		super();  
	}
}
