package com.mivinex.plugin.statistics.common;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex (session ids).
 */
public final class DigestUtil {
	private DigestUtil() {
	}

	public static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
