/*
 * Serves as Volley's ImageLoader image cache by passing every get and put straight to a
 * BitmapLruCache built around this instance.
 */
package com.mivinex.lvban.common.helper;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public final class BitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> cache = new BitmapLruCache(this);

	@Override
	public final Bitmap getBitmap(String key) {
		return cache.get(key);
	}

	@Override
	public final void putBitmap(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

}
