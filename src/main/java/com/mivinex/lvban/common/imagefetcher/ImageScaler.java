package com.mivinex.lvban.common.imagefetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Sampled decoding of image files, and the display size of chat image thumbnails.
 */
public final class ImageScaler {
	/** Longest side of a chat thumbnail, in dp. */
	private static final int THUMB_BOX_DP = 120;

	private final int thumbBox;

	public ImageScaler(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		thumbBox = (int) (THUMB_BOX_DP * density);
	}

	/**
	 * The largest power of two that keeps both sides of the decoded image at or above the
	 * requested size. options must hold the bounds of a bounds-only decode.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int width = options.outWidth;
		final int height = options.outHeight;
		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
			final int halfWidth = width / 2;
			final int halfHeight = height / 2;
			while (halfWidth / sampleSize >= reqWidth && halfHeight / sampleSize >= reqHeight) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}

	/**
	 * Decodes the file sampled down toward width x height; null if it is no image.
	 */
	public static Bitmap decodeScaledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = computeSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * {width, height} of the image fitted into the thumbnail box with its aspect kept; smaller
	 * images keep their size. {0, 0} if the file is no image.
	 */
	public float[] getImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		float width = options.outWidth;
		float height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return new float[] { 0F, 0F };
		}
		float scale = Math.min(thumbBox / width, thumbBox / height);
		if (scale < 1F) {
			width = Math.max(1F, (int) (width * scale));
			height = Math.max(1F, (int) (height * scale));
		}
		return new float[] { width, height };
	}
}
