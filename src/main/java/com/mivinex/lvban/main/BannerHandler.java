/*
 * Moves the home banner pager forward one page for each message whose what is 1, wrapping round
 * the image list.
 */
package com.mivinex.lvban.main;

import android.os.Handler;
import android.os.Message;

final class BannerHandler extends Handler
{
	final HomeActivity activity;
	private int pageIndex = 0;
	
	BannerHandler(HomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 1:
			// Example with three images: pageIndex 0, 1, 2, 3 selects pages 0, 1, 2, 0.
			activity.pager.setCurrentItem(pageIndex % HomeActivity.navImages.length, true);
			pageIndex++;
			break;
		}
	}
}
