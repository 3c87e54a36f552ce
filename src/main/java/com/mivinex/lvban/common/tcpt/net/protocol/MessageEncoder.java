/*
 * Turns outgoing objects into bytes that match MessageDecoder's zero-delimited framing. Strings
 * become a frame with a trailing zero, integers become single control bytes, and other objects
 * pass through unchanged.
 */
package com.mivinex.lvban.common.tcpt.net.protocol;

import org.jboss.netty.buffer.ChannelBuffers;

/**
 * 消息编码
 */
public final class MessageEncoder extends org.jboss.netty.handler.codec.oneone.OneToOneEncoder {

	/**
	 * As a byte, -80 equals 176, so this buffer is the byte 176 followed by the zero delimiter.
	 */
	private static final org.jboss.netty.buffer.ChannelBuffer headerBuffer = ChannelBuffers.wrappedBuffer(new byte[] { -80, 0 });

	private static final org.jboss.netty.buffer.ChannelBuffer terminatorBuffer = ChannelBuffers.wrappedBuffer(new byte[] { 0 });

	@Override
	protected final Object encode(org.jboss.netty.channel.ChannelHandlerContext ctx, org.jboss.netty.channel.Channel channel,
			Object msg) {
		
		Object encode = msg;
		
		if (msg instanceof String) {

			// Uses the platform default charset; an empty string encodes to null.
			encode = ChannelBuffers.wrappedBuffer(((String) msg).getBytes());
			int readable = ((org.jboss.netty.buffer.ChannelBuffer) encode).readableBytes();

			if (readable <= 0) {
				encode = null;
			} else {
				// 末尾不是0字节时补上分隔符
				byte lastByte = ((org.jboss.netty.buffer.ChannelBuffer) encode).getByte(readable - 1);
				if (0 != lastByte) {
					encode = ChannelBuffers.wrappedBuffer(new org.jboss.netty.buffer.ChannelBuffer[] { (org.jboss.netty.buffer.ChannelBuffer) encode, terminatorBuffer });
				}
			}
			
		} else if (msg instanceof Integer) {
			
			int type = (Integer) msg;
			// 类型176直接使用预置的报文
			if (176 == type) {
				encode = headerBuffer;
			} else {
				// Other integers become one byte holding their low eight bits, with no terminator.
				encode = ChannelBuffers.dynamicBuffer();
				((org.jboss.netty.buffer.ChannelBuffer) encode).writeByte(type);
			}
		}

		return encode;
	}
}
