package com.mivinex.lvban.common.tcpt.net.protocol;

/**
 * Frame kinds (keep-alive, ordinary JSON text) and the shape of a message's Data.
 */
public enum MessageTypeE {
	KEEP_LIVE_MSG, ORDINARY_MSG, JSON_OBJECT_MSG, JSON_ARRAY_MSG
}
