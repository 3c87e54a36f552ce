package com.mivinex.lvban.common.imagefetcher;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Fetches one URL for one view on an ImageFetcher worker, then posts itself to the UI thread to
 * hand the bitmap over. A request that starts while loads are held goes back to wait.
 */
final class FetchTask implements Runnable {
	final ImageFetcher fetcher;
	final String url;
	final WeakReference<ImageView> viewRef;
	private boolean fetched;
	private boolean held;
	private Bitmap bitmap;

	FetchTask(ImageFetcher fetcher, String url, ImageView view) {
		this.fetcher = fetcher;
		this.url = url;
		this.viewRef = new WeakReference<ImageView>(view);
	}

	@Override
	public final void run() {
		if (!fetched) {
			// worker thread
			if (viewRef.get() == null) {
				return;
			}
			held = fetcher.isHeld();
			if (!held) {
				bitmap = fetcher.fetchBitmap(url);
			}
			fetched = true;
			fetcher.handler.post(this);
		} else if (held) {
			fetcher.hold(url, viewRef.get());
		} else {
			fetcher.deliver(url, viewRef.get(), bitmap);
		}
	}
}
