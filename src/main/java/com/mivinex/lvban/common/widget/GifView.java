/*
 * Plays a GIF raw resource as a Movie centered in the view, redrawing every frame and picking each
 * frame from the wall-clock time since the first draw. A non-looping gif drops its Movie after one
 * duration and passes the resource id to the listener.
 */
package com.mivinex.lvban.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.InputStream;

public class GifView extends View {
	private Movie movie;
	private long startTime;
	private int duration;
	private GifListener finishListener;
	private boolean loop;
	private int resId;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final int setGifResource(final int resId, final boolean loop) {
		InputStream is = getResources().openRawResource(resId);
		this.movie = Movie.decodeStream(is);

		if (movie != null) {
			this.resId = resId;
			this.startTime = 0;
			this.duration = this.movie.duration();
			if (this.duration == 0) {
				// A zero duration would make the modulo in onDraw divide by zero.
				this.duration = 1000;
			}
			this.loop = loop;

			Log.d("GifView", "setGif duration:" + this.duration);
			// A finished non-looping gif stopped redrawing, and the new one may have another size.
			requestLayout();
			invalidate();
		}
		// If decoding fails, the previous duration is returned, or 0 if none was ever set.
		return this.duration;
	}

	public final void setOnGifFinishListener(final GifListener listener) {
		this.finishListener = listener;
	}

	@Override
	public void onDraw(Canvas canvas) {
		long nowTime = System.currentTimeMillis();
		if (startTime == 0) {
			startTime = nowTime;
		}

		if (movie != null) {
			if (loop || (startTime + duration > nowTime)) {
				// For example, 2500 ms after start with a 1000 ms duration, the frame at 500 ms is
				// drawn.
				int relTime = (int) ((nowTime - startTime) % duration);
				movie.setTime(relTime);
				movie.draw(canvas, (getWidth() - movie.width()) / 2, (getHeight() - movie.height()) / 2);

				invalidate();
			} else {
				// Clearing the movie stops further frames, so the listener fires only once, and
				// onMeasure then falls back to default sizing.
				movie = null;
				if (this.finishListener != null) {
					this.finishListener.onFrameChanged(this.resId);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			setMeasuredDimension(movie.width(), movie.height());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
