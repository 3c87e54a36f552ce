package com.mivinex.lvban.common.imagefetcher;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * ImageFetcher's memory cache, sized in kilobytes of bitmap memory.
 */
final class BitmapCache extends LruCache<String, Bitmap> {
	BitmapCache(int maxKilobytes) {
		super(maxKilobytes);
	}

	@Override
	protected final int sizeOf(String key, Bitmap value) {
		return Math.max(1, value.getByteCount() / 1024);
	}
}
