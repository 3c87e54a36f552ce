package com.mivinex.lvban.common.tcpt.net.protocol;

import org.jboss.netty.b.q;

/**
 * 消息编码
 */
public final class MessageEncoder extends org.jboss.netty.c.a.b.a {

	private static final org.jboss.netty.b.d headerBuffer = q.a(new byte[] { -80, 0 });

	private static final org.jboss.netty.b.d terminatorBuffer = q.a(new byte[] { 0 });

	@Override
	protected final Object a(Object msg) {
		
		Object encode = msg;
		
		// Messages that are neither String nor Integer pass through unchanged.
		if (msg instanceof String) {

			// getBytes() without an argument uses the platform default charset.
			encode = q.a(((String) msg).getBytes());
			int readable = ((org.jboss.netty.b.d) encode).d();

			// An empty string encodes to null, not to a bare terminator.
			if (readable <= 0) {
				encode = null;
			} else {
				// 末尾不是0字节时补上分隔符
				byte lastByte = ((org.jboss.netty.b.d) encode).k(readable - 1);
				if (0 != lastByte) {
					encode = q.a(new org.jboss.netty.b.d[] { (org.jboss.netty.b.d) encode, terminatorBuffer });
				}
			}
			
		} else if (msg instanceof Integer) {
			
			int type = (Integer) msg;
			// 类型176直接使用预置的报文
			if (176 == type) {
				// Every 176 returns the same shared static buffer.
				encode = headerBuffer;
			} else {
				encode = q.a();
				((org.jboss.netty.b.d) encode).g(type);
			}
		}

		return encode;
	}
}
