package com.mivinex.lvban.common.tcpt.net.protocol;

/**
 * 定位消息之间的0字节分隔符
 */
final class ZeroByteFinder implements org.jboss.netty.b.f {

	@Override
	public final boolean a(org.jboss.netty.b.d buffer, int index) {
		// True only when the byte at index is 0.
		return buffer.k(index) == 0;
	}
}
