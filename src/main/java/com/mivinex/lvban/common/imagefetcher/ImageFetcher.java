package com.mivinex.lvban.common.imagefetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.common.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process-wide image loader. It fetches an image URL over HTTP on worker threads, keeps the
 * file in a disk cache and the bitmap in a memory cache, and sets it on the ImageView that still
 * wants that URL (list rows are recycled). A placeholder shows meanwhile. Screens share the one
 * instance, so every lifecycle call leaves it usable for the next screen.
 */
public final class ImageFetcher {
	private static final String TAG = "ImageFetcher";
	private static final long DISK_CACHE_SIZE = 20L * 1024 * 1024;
	private static final int THREADS = 3;

	private static ImageFetcher instance;

	private final Context context;
	final Handler handler = new Handler(Looper.getMainLooper());
	/** The URL each view waits for; the newest request of a view wins. UI thread only. */
	private final Map<ImageView, String> targets = new WeakHashMap<ImageView, String>();
	/** Requests held while paused, one per view. UI thread only. */
	private final Map<ImageView, String> waiting = new LinkedHashMap<ImageView, String>();
	private final int maxWidth;
	private final int maxHeight;
	private LruCache<String, Bitmap> memoryCache;
	private volatile File diskCacheDir;
	private ExecutorService executor;
	/** Set by pause() while the screen is paused. */
	private volatile boolean paused;
	/** Set by setPauseWork(true) while a list flings. */
	private volatile boolean pauseWork;

	private ImageFetcher(Context context) {
		this.context = context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		maxWidth = metrics.widthPixels;
		maxHeight = metrics.heightPixels;
		prepare();
		start();
	}

	public static synchronized ImageFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFetcher(context.getApplicationContext());
		}
		return instance;
	}

	/** Opens the memory and disk caches, if closed. */
	public void prepare() {
		if (memoryCache == null) {
			int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
			memoryCache = new BitmapCache(size);
		}
		if (diskCacheDir == null) {
			File dir = new File(context.getCacheDir(), "images");
			if (dir.mkdirs() || dir.isDirectory()) {
				diskCacheDir = dir;
			} else {
				Logger.warn(TAG, "no disk cache at " + dir);
			}
		}
	}

	/** Starts the worker threads, if stopped, and lets held loads run. */
	public void start() {
		startThreads();
		resume();
	}

	private void startThreads() {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(THREADS);
		}
	}

	/** Holds new loads while the screen is paused. */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		runWaiting();
	}

	/** Holds new loads while a list flings, and runs them once it stops. */
	public void setPauseWork(boolean pauseWork) {
		this.pauseWork = pauseWork;
		if (!pauseWork) {
			runWaiting();
		}
	}

	/**
	 * Shows the image at url in view: at once from memory, else the placeholder for kind (1 male,
	 * 2 female, other an album photo) until it arrives. A null or empty url shows only the
	 * placeholder. A screen that loads is showing, so this also ends a pause() left by another one.
	 */
	public void loadImage(String url, ImageView view, int kind) {
		if (view == null) {
			return;
		}
		waiting.remove(view);
		if (TextUtils.isEmpty(url)) {
			targets.remove(view);
			view.setImageResource(placeholder(kind));
			return;
		}
		prepare();
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			targets.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		targets.put(view, url);
		view.setImageResource(placeholder(kind));
		if (paused) {
			paused = false;
			runWaiting();
		}
		if (pauseWork) {
			waiting.put(view, url);
		} else {
			submit(url, view);
		}
	}

	/** Drops held loads and the memory cache; later loads fetch again. */
	public void release() {
		waiting.clear();
		targets.clear();
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}

	/** Trims the disk cache to its size limit, oldest files first. */
	public void flushCache() {
		final File dir = diskCacheDir;
		if (dir == null) {
			return;
		}
		startThreads();
		executor.execute(new DiskCacheTrimTask(dir, DISK_CACHE_SIZE));
	}

	/** Flushes and closes both caches; the next load or prepare() opens them again. */
	public void closeCache() {
		flushCache();
		if (memoryCache != null) {
			memoryCache.evictAll();
			memoryCache = null;
		}
		diskCacheDir = null;
	}

	private void submit(String url, ImageView view) {
		startThreads();
		executor.execute(new FetchTask(this, url, view));
	}

	private void runWaiting() {
		if (paused || pauseWork || waiting.isEmpty()) {
			return;
		}
		List<Map.Entry<ImageView, String>> held =
				new ArrayList<Map.Entry<ImageView, String>>(waiting.entrySet());
		waiting.clear();
		for (Map.Entry<ImageView, String> e : held) {
			if (e.getValue().equals(targets.get(e.getKey()))) {
				submit(e.getValue(), e.getKey());
			}
		}
	}

	/** True while loads are held; FetchTask checks it before it starts. */
	final boolean isHeld() {
		return paused || pauseWork;
	}

	/** UI thread: a FetchTask found loads held, so its request waits for resume. */
	final void hold(String url, ImageView view) {
		if (url.equals(targets.get(view))) {
			if (isHeld()) {
				waiting.put(view, url);
			} else {
				submit(url, view);
			}
		}
	}

	/** UI thread: caches the fetched bitmap and shows it if the view still wants this url. */
	final void deliver(String url, ImageView view, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (memoryCache != null) {
			memoryCache.put(url, bitmap);
		}
		if (view != null && url.equals(targets.get(view))) {
			targets.remove(view);
			view.setImageBitmap(bitmap);
		}
	}

	/** Worker thread: the bitmap from the disk cache, or downloaded into it; null on failure. */
	final Bitmap fetchBitmap(String url) {
		File dir = diskCacheDir;
		if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
			return null;
		}
		File file = new File(dir, AppUtils.md5(url));
		if (!file.isFile() && !download(url, file)) {
			return null;
		}
		Bitmap bitmap = ImageScaler.decodeScaledBitmap(file.getAbsolutePath(), maxWidth, maxHeight);
		if (bitmap == null) {
			// not an image: fetch it again next time
			file.delete();
		} else {
			file.setLastModified(System.currentTimeMillis());
		}
		return bitmap;
	}

	private static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.warn(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			return tmp.renameTo(file);
		} catch (IOException e) {
			Logger.warn(TAG, "fetch " + url + ": " + e);
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			tmp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private static int placeholder(int kind) {
		switch (kind) {
		case 1:
			return DrawableResources.img_avatar_male;
		case 2:
			return DrawableResources.img_avatar_female;
		default:
			return DrawableResources.img_default_album;
		}
	}

	/**
	 * The largest centred square of the bitmap, which fills the square photo frames; the same
	 * bitmap if it is square already.
	 */
	public static Bitmap fitBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == h) {
			return bitmap;
		}
		int side = Math.min(w, h);
		return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
	}

	/**
	 * A round avatar: the centred circle of the bitmap on a transparent square. Null if the
	 * bitmap is unusable.
	 */
	public static Bitmap createCircleBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		matrix.setTranslate(-(bitmap.getWidth() - side) / 2f, -(bitmap.getHeight() - side) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		float r = side / 2f;
		canvas.drawCircle(r, r, r, paint);
		return output;
	}
}
