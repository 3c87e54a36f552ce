package com.mivinex.lvban.common.tcpt.util;

import android.util.Base64;

/**
 * Turns bytes into text-safe bytes (Base64) and back, so serialized objects can be kept as
 * strings in SharedPreferences.
 */
public final class TextCodec {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
