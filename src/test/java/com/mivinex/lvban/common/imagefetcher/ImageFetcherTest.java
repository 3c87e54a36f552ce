package com.mivinex.lvban.common.imagefetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;
import stubs.server.StandInTest;

/** ImageFetcher against the stand-in's generated images (/res/..: 64x64, "_pic" 320x200). */
@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest extends StandInTest {

	/** Idles the main looper until the view shows something other than before; returns it. */
	private static Bitmap awaitChange(ImageView view, Drawable before) throws InterruptedException {
		for (int i = 0; i < 200 && view.getDrawable() == before; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void loadsServedImageThenFromMemoryAndDiskCache() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ImageFetcher fetcher = ImageFetcher.getInstance(app);
		String url = "http://server.example/res/fetcher_once.png";
		ImageView first = new ImageView(app);
		fetcher.loadImage(url, first, 1);
		Bitmap fetched = awaitChange(first, first.getDrawable());
		assertEquals(64, fetched.getWidth());

		StandInServer.stop();
		try {
			ImageView second = new ImageView(app);
			fetcher.loadImage(url, second, 1);
			assertSame(fetched, ((BitmapDrawable) second.getDrawable()).getBitmap());
			fetcher.release();
			ImageView third = new ImageView(app);
			fetcher.loadImage(url, third, 2);
			Bitmap fromDisk = awaitChange(third, third.getDrawable());
			assertNotSame(fetched, fromDisk);
			assertEquals(64, fromDisk.getWidth());
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void holdsLoadsWhileFlingingAndRecycledViewGetsNewestUrl() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ImageFetcher fetcher = ImageFetcher.getInstance(app);
		ImageView row = new ImageView(app);
		fetcher.setPauseWork(true);
		fetcher.loadImage("http://server.example/res/fetcher_old_pic.png", row, 2);
		fetcher.loadImage("http://server.example/res/fetcher_new.png", row, 2);
		Drawable placeholder = row.getDrawable();
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(30);
		}
		assertSame(placeholder, row.getDrawable());
		fetcher.setPauseWork(false);
		assertEquals(64, awaitChange(row, placeholder).getWidth());
	}
}
