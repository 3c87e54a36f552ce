package com.mivinex.lvban.common.tcpt.net.protocol;

import com.mivinex.lvban.common.tcpt.util.Charsets;

/**
 * NIO框架解码，采用负载消息内容以0字节分隔的方式，0字节就是分隔符
 */
public final class MessageDecoder extends org.jboss.netty.c.a.a.a {

	/**
	 * Shared finder matching a zero byte; it keeps no state, so one instance serves every decoder.
	 */
	public static final org.jboss.netty.b.f delimiter = new ZeroByteFinder();

	@Override
	protected final Object a(org.jboss.netty.b.d buffer) {

		ParsedMessage msg = null;

		org.jboss.netty.b.d frame = buffer.l();
		if (frame.d() >= 2) {
			// 使用缓存buffer中查找以零0字节分隔的报文
			int frameLength = frame.a(delimiter);

			// 找到报文边界的时候
			if (frameLength != -1) {

				// 如果个0个字节，直接舍弃后面的字节
				if (frameLength == 0) {
					buffer.k();
				} else {
					frame = buffer.f(frameLength);

					// 如果是保持活动的心跳消息类型
					if (11 == frame.k(0)) {
						// Only the first byte is compared with 11; the rest of the frame is
						// ignored.
						msg = new ParsedMessage(MessageTypeE.KEEP_LIVE_MSG, "");
					} else {
						msg = new ParsedMessage(MessageTypeE.ORDINARY_MSG, frame.a(Charsets.UTF_8));
					}
				}
			}
		}

		// Stays null when no delimiter is found, the delimiter comes first, or the size check
		// fails.
		return msg;
	}
}
