package com.mivinex.plugin.statistics.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.InputStream;

/**
 * Builds button backgrounds from asset images.
 */
public final class ButtonDrawableFactory {
	private static ButtonDrawableFactory instance = null;
	private Context context = null;

	private ButtonDrawableFactory() {
	}

	public static synchronized ButtonDrawableFactory getInstance(Context context) {
		if (instance == null) {
			instance = new ButtonDrawableFactory();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * A state list: pressed, then focused, then normal; an asset that can't be read is left out.
	 */
	public Drawable createDrawable(String normal, String focused, String pressed) {
		StateListDrawable drawable = new StateListDrawable();
		addState(drawable, new int[] {android.R.attr.state_pressed}, pressed);
		addState(drawable, new int[] {android.R.attr.state_focused}, focused);
		addState(drawable, new int[] {}, normal);
		return drawable;
	}

	private void addState(StateListDrawable drawable, int[] state, String assetName) {
		try {
			InputStream is = context.getAssets().open(assetName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (bitmap != null) {
				drawable.addState(state, new BitmapDrawable(context.getResources(), bitmap));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
