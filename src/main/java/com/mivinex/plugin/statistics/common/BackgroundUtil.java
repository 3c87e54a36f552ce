package com.mivinex.plugin.statistics.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.InputStream;

/**
 * Sets an asset image as a view's background.
 */
public final class BackgroundUtil {
	private BackgroundUtil() {
	}

	/**
	 * Returns the decoded bitmap (the caller recycles it), or null when the asset can't be read.
	 */
	public static Bitmap applyBackground(Context context, View view, String assetName) {
		Bitmap bitmap = null;
		try {
			InputStream is = context.getAssets().open(assetName);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (bitmap != null) {
				view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
