/*
 * Splits the incoming byte stream into frames that end with a zero byte and turns each frame into
 * a ParsedMessage. A frame starting with byte 11 becomes keep-alive; any other frame is decoded as
 * UTF-8 text.
 */
package com.mivinex.lvban.common.tcpt.net.protocol;

import com.mivinex.lvban.common.tcpt.util.Charsets;

/**
 * NIO框架解码，采用负载消息内容以0字节分隔的方式，0字节就是分隔符
 */
public final class MessageDecoder extends org.jboss.netty.handler.codec.frame.FrameDecoder {

	public static final org.jboss.netty.buffer.ChannelBufferIndexFinder delimiter = new ZeroByteFinder();

	@Override
	protected final Object decode(org.jboss.netty.channel.ChannelHandlerContext ctx, org.jboss.netty.channel.Channel channel,
			org.jboss.netty.buffer.ChannelBuffer buffer) {

		ParsedMessage msg = null;

		org.jboss.netty.buffer.ChannelBuffer frame = buffer.slice();
		// With fewer than two readable bytes nothing is consumed, and the null return leaves the
		// bytes buffered.
		if (frame.readableBytes() >= 2) {
			// 使用缓存buffer中查找以零0字节分隔的报文
			int frameLength = frame.bytesBefore(delimiter);

			// 找到报文边界的时候
			if (frameLength != -1) {

				// 如果个0个字节，直接舍弃后面的字节
				if (frameLength == 0) {
					// readBytes below stops before the delimiter, so the zero it leaves behind is
					// discarded here on a later call.
					buffer.readByte();
				} else {
					frame = buffer.readBytes(frameLength);

					// 如果是保持活动的心跳消息类型
					if (11 == frame.getByte(0)) {
						msg = new ParsedMessage(MessageTypeE.KEEP_LIVE_MSG, "");
					} else {
						msg = new ParsedMessage(MessageTypeE.ORDINARY_MSG, frame.toString(Charsets.UTF_8));
					}
				}
			}
		}

		return msg;
	}
}
