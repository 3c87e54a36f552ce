package com.mivinex.plugin.statistics.common;

import android.util.Base64;

/**
 * Encodes the check value (IDM) that goes with each message.
 */
public final class Encoder {
	private Encoder() {
	}

	public static String encode(String text) {
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
