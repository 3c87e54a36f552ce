/*
 * Shows the four-image intro guide in a ViewPager backed by NavigationAdapter and ends it when the
 * user keeps dragging past the last page. The activity records the latest scroll state so that
 * onPageScrolled can tell a drag from a settle. When the guide ends, it stores show_nav=false and
 * returns RESULT_OK to the caller.
 */
package com.mivinex.lvban.main;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

public class NavigationActivity extends Activity implements OnPageChangeListener {

	private ViewPager guidePager;
	LayoutInflater inflater;
	static final int[] guideImages = { DrawableResources.img_nav_11,
			DrawableResources.img_nav_22, DrawableResources.img_nav_33,
			DrawableResources.img_nav_44 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_navigation);

		 guidePager = (ViewPager) findViewById(ViewIds.pager);
         guidePager.setOnPageChangeListener(this);
         
         inflater = LayoutInflater.from(this);
         
         guidePager.setAdapter(new NavigationAdapter(this));
	}

	/**
	 * Latest ViewPager scroll state, updated by onPageScrollStateChanged and read by
	 * onPageScrolled.
	 */
	private int scrollState;

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		
	}

	// 在最后一页继续拖动时结束引导
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Requiring DRAGGING stops the guide from ending just because a swipe settles onto the
		// last page (index 3 of guideImages).
		if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && position == guideImages.length-1) {
			// A zero offset while still dragging on the last page means the pager cannot move
			// further, so the user is pulling past the end.
			if (positionOffsetPixels == 0) {
				PreferenceManager
						.getDefaultSharedPreferences(this).edit()
						.putBoolean("show_nav", false).commit();
				setResult(Activity.RESULT_OK);
				// Leaving with back instead returns the default RESULT_CANCELED, which makes
				// LauncherActivity finish.
				this.finish();
			}
		}
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}
	
	
}
