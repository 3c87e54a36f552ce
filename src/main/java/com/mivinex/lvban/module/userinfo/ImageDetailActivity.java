/*
 * Shows album images full screen in a ViewPager, using the URL list from the "album" extra and a
 * UserImageCache chosen by the "type" extra (1 or 2); any other type only shows a toast. For each
 * page showImage puts up a thumbnail at once, then either decodes the stored original with
 * loadBitmap or starts an ImageLoadTask, with loadingUrls keeping one download per URL and
 * failedUrls causing a URL to be skipped. Every bitmap handed to a view is collected in bitmaps so
 * onDestroy can recycle them. A tap without movement shows the title bar and posts MSG_HIDE_TITLE
 * to ImageDetailHandler with a delay.
 */
package com.mivinex.lvban.module.userinfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.imagefetcher.ImageScaler;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class ImageDetailActivity extends Activity implements OnPageChangeListener, OnClickListener, OnTouchListener {

	// message
	private static final int MSG_HIDE_TITLE = 10;

	ImageFetcher imageFetcher;
	UserImageCache albumLoader;
	private ImageDetailAdapter pagerAdapter;

	View titleBar;
	private TextView titleText;
	private ImageButton backButton;
	private ViewPager viewPager;

	private ArrayList<String> imageUrls;

	// image source type
	int loadType = 0;

	// variables
	ArrayList<String> loadingUrls = new ArrayList<String>();
	/**
	 * URLs whose download failed; showImage skips them and onPageSelected shows a toast for them.
	 */
	ArrayList<String> failedUrls = new ArrayList<String>();
	/**
	 * Bitmaps collected here are recycled in onDestroy.
	 */
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	SparseArray<View> viewCache = new SparseArray<View>();
	/**
	 * Screen size, with the height reduced in onCreate; both bound the decoded size and the image
	 * layout.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	private long userId = 0;
	private long contactId = 0;
	private int position = 0;

	// touch event
	private boolean tapPending;
	/**
	 * Touch-down point, compared against each move to tell a tap from a swipe.
	 */
	private float downX;
	private float downY;

	private Handler handler = new ImageDetailHandler(this);

	// show image
	final void loadBitmap(ImageView ivView, File file) {
		// A missing file leaves the view as it is.
		if (file != null && file.exists()) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image dimensions, without pixels.
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			// The sample size is derived from those bounds and the screen size, so the full decode
			// is not much larger than the screen.
			int sampleSize = ImageScaler.computeSampleSize(options, screenWidth, screenHeight);
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			if (bitmap != null) {
				bitmaps.add(bitmap);
				float height = bitmap.getHeight();
				float width = bitmap.getWidth();
				float scale = height / width;
				float VS = ImageDetailActivity.this.screenHeight / (float) ImageDetailActivity.this.screenWidth;
				Logger.debug("ImageActivity", "showBigImage: h:" + height + ",w:" + width + ",scale" + scale);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivView.getLayoutParams();
				// Images relatively taller than the screen fit its height, others its width: on a
				// 480 x 800 screen (ratio 1.67) a 1000 x 2000 bitmap (2.0) gets 400 x 800, and a
				// 2000 x 1000 bitmap (0.5) gets 480 x 240.
				if (scale > VS) {
					lp.height = screenHeight;
					lp.width = (int) (screenHeight / scale);
				} else {
					lp.height = (int) (screenWidth * scale);
					lp.width = screenWidth;
				}
				ivView.setLayoutParams(lp);
				ivView.setImageBitmap(bitmap);
			} else {
				// A file that cannot be decoded is deleted, so a later showImage finds it missing
				// and downloads it again.
				file.delete();
			}
		}
	}

	// shows the thumbnail and, when cached, the big image; otherwise starts its download
	static boolean showImage(ImageDetailActivity activity, ImageView imageView, String url, String thumbUrl,
			int position) {
		// Returns false only when a download is started or already running; failed URLs, null
		// files and unknown loadType all return true.
		boolean loaded = true;
		if (!activity.failedUrls.contains(url)) {
			if (activity.loadType == 1) {
				File file = activity.albumLoader.originalFile(url);
				if (file != null) {
					// For type 1 the cached thumbnail is shown even when it is null.
					Drawable thumb = activity.albumLoader.loadThumb(thumbUrl);
					if (thumb != null && thumb instanceof BitmapDrawable) {
						BitmapDrawable bitmapThumb = (BitmapDrawable) thumb;
						activity.bitmaps.add(bitmapThumb.getBitmap());
					}
					imageView.setImageDrawable(thumb);
					if (!file.exists()) {
						// A URL already in loadingUrls gets no second task but still counts as not
						// loaded.
						if (!activity.loadingUrls.contains(url)) {
							activity.loadingUrls.add(url);
							new ImageLoadTask(activity, url, position).execute(new Void[0]);
						}
						loaded = false;
					} else {
						activity.loadBitmap(imageView, file);
						loaded = true;
					}
				}
			} else {
				if (activity.loadType == 2) {
					File file = activity.albumLoader.userOriginalFile(url);
					if (file == null) {
						return loaded;
					}
					Drawable thumb = activity.albumLoader.loadUserThumb(thumbUrl);
					if (thumb != null && thumb instanceof BitmapDrawable) {
						BitmapDrawable bitmapThumb = (BitmapDrawable) thumb;
						activity.bitmaps.add(bitmapThumb.getBitmap());
						imageView.setImageDrawable(thumb);
					} else {
						// Without a cached bitmap thumbnail, type 2 fetches it through
						// imageFetcher; that bitmap is not added to bitmaps.
						activity.imageFetcher.loadImage(thumbUrl, imageView, 1);
					}
					if (!file.exists()) {
						if (!activity.loadingUrls.contains(url)) {
							activity.loadingUrls.add(url);
							new ImageLoadTask(activity, url, position).execute(new Void[0]);
						}
						return false;
					}
					activity.loadBitmap(imageView, file);
				}
				loaded = true;
			}
		}
		return loaded;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_imbtn_left) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutIds.activity_image_detail);

		titleBar = findViewById(ViewIds.ly_title);
		titleText = (TextView) findViewById(ViewIds.title_text);
		backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		// The title bar starts hidden and appears on taps.
		titleBar.setVisibility(View.GONE);

		viewPager = (ViewPager) findViewById(ViewIds.view_pager);
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(this);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// The 60 dp are converted to pixels and the result truncated to int: at density 2.0, a
		// height of 1280 becomes 1160.
		screenHeight -= 60 * dm.density;

		// type selects the loader; a missing userId or contactId gives 0.
		loadType = getIntent().getIntExtra("type", 0);
		userId = getIntent().getLongExtra("userId", 0);
		contactId = getIntent().getLongExtra("contactId", 0);
		position = getIntent().getIntExtra("position", 0);
		imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("album");
		imageFetcher = ImageFetcher.getInstance(getApplicationContext());
		// The fetcher is prepared and started before any page can request a thumbnail.
		imageFetcher.prepare();
		imageFetcher.start();
		if (loadType == 1) {
			albumLoader = new UserImageCache(getApplicationContext(), userId);
			pagerAdapter = new ImageDetailAdapter(this, imageUrls);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(position, true);
		} else if (loadType == 2) {
			albumLoader = new UserImageCache(getApplicationContext(), userId, contactId);
			pagerAdapter = new ImageDetailAdapter(this, imageUrls);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(position, true);
		} else {
			Toast.makeText(getApplicationContext(), "获取图片异常", Toast.LENGTH_SHORT).show();

		}
		if (imageUrls != null) {
			// The title is set here only for a start position of 0; onPageSelected sets it on page
			// changes.
			if (position == 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(position + 1).append('/').append(imageUrls.size());
				titleText.setText(sb.toString());
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Recycles every collected bitmap, thumbnails from cache drawables included, and removes
		// the pending hide message.
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		handler.removeMessages(MSG_HIDE_TITLE);
		viewCache.clear();
		System.gc();
		viewPager.setOnPageChangeListener(null);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		String url = imageUrls.get(position);
		// The "_s.jpg" suffix is removed before the failedUrls lookup, so "a_s.jpg" is checked as
		// "a".
		if (url.endsWith("_s.jpg")) {
			url = url.replace("_s.jpg", "");
		}
		if (failedUrls.contains(url)) {
			AppUtils.showToast(getApplicationContext(), "图片下载失败");
		}
		if (imageUrls != null) {
			StringBuilder sb = new StringBuilder();
			// Position 2 of 7 images shows "3/7".
			sb.append(position + 1).append('/').append(imageUrls.size());
			titleText.setText(sb.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MivinexAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MivinexAgent.onResume(this);
	}

	// a tap without movement shows the title bar for a while
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapPending = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving more than 10 px along either axis cancels the tap.
			if ((Math.abs(event.getX() - downX) > 10) || (Math.abs(event.getY() - downY) > 10)) {
				tapPending = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tapPending) {
				titleBar.setVisibility(View.VISIBLE);
				// The title bar shows at once, and the hide message is posted with a 3000 ms
				// delay.
				handler.sendEmptyMessageDelayed(MSG_HIDE_TITLE, 3000);
			}
			break;
		default:
			break;
		}

		// Returning false lets the ViewPager still receive the events, so swiping keeps working.
		return false;
	}
}
