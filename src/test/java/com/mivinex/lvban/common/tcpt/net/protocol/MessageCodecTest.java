package com.mivinex.lvban.common.tcpt.net.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.Test;

/** The TCP framing in a real Netty pipeline: 0x00-ended UTF-8 frames, 0x0B keep-alive, B0 00 answer. */
public class MessageCodecTest {

	private static ChannelBuffer bytes(String s) {
		return ChannelBuffers.wrappedBuffer(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void decoderSplitsFramesAtZeroByte() {
		DecoderEmbedder<ParsedMessage> in = new DecoderEmbedder<ParsedMessage>(new MessageDecoder());
		in.offer(bytes("{\"FID\":261,\"Data\":{\"Content\":\"你"));
		assertNull(in.poll());
		in.offer(bytes("好\"}}\0\u000b\0{\"PID\":7}\0"));
		ParsedMessage m = in.poll();
		assertEquals(MessageTypeE.ORDINARY_MSG, m.getType());
		assertEquals("{\"FID\":261,\"Data\":{\"Content\":\"你好\"}}", m.getDescription());
		assertEquals(MessageTypeE.KEEP_LIVE_MSG, in.poll().getType());
		assertEquals("{\"PID\":7}", in.poll().getDescription());
		assertNull(in.poll());
	}

	@Test
	public void encoderEndsTextWithZeroAndAnswersKeepAlive() {
		EncoderEmbedder<ChannelBuffer> out = new EncoderEmbedder<ChannelBuffer>(new MessageEncoder());
		out.offer("{\"RPID\":5}");
		out.offer(Integer.valueOf(176));
		out.offer(Integer.valueOf(176));
		assertEquals("{\"RPID\":5}\0", out.poll().toString(StandardCharsets.UTF_8));
		for (int i = 0; i < 2; i++) {
			ChannelBuffer b = out.poll();
			byte[] a = new byte[b.readableBytes()];
			b.getBytes(b.readerIndex(), a);
			assertArrayEquals(new byte[] { (byte) 0xB0, 0 }, a);
		}
	}
}
