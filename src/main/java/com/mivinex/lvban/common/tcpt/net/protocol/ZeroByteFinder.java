/*
 * Index finder that matches a zero byte; MessageDecoder uses it with bytesBefore to measure each
 * frame.
 */
package com.mivinex.lvban.common.tcpt.net.protocol;

/**
 * 定位消息之间的0字节分隔符
 */
final class ZeroByteFinder implements org.jboss.netty.buffer.ChannelBufferIndexFinder {

	@Override
	public final boolean find(org.jboss.netty.buffer.ChannelBuffer buffer, int index) {
		return buffer.getByte(index) == 0;
	}
}
