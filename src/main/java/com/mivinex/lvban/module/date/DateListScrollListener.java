/*
 * Pauses image fetching while the date list flings and resumes it in every other scroll state. The
 * fetcher is supplied by the list activity.
 */
package com.mivinex.lvban.module.date;

import android.widget.AbsListView;

import com.mivinex.lvban.common.imagefetcher.ImageFetcher;

final class DateListScrollListener implements AbsListView.OnScrollListener
{
	final DateListActivity activity;
	private final ImageFetcher imageFetcher;

	DateListScrollListener(DateListActivity activity,ImageFetcher imageFetcher)
	{
		this.activity = activity;
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Left empty: only changes of scroll state matter here.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// pause image loading while the list is flinging
		if (scrollState == 2)
		{
			imageFetcher.setPauseWork(true);
		}
		else
		{
			// Runs for idle (0) and touch scrolling (1), so images load again once a fling ends.
			imageFetcher.setPauseWork(false);
		}
	}
}
