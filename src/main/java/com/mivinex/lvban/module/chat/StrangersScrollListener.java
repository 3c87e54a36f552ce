/*
 * Pauses the activity's image fetcher while the list is flinging and resumes it in every other
 * scroll state, so images load once the fling ends.
 */
package com.mivinex.lvban.module.chat;

import android.widget.AbsListView;

final class StrangersScrollListener implements AbsListView.OnScrollListener {

	StrangersScrollListener(StrangersActivity activity) {
		this.activity = activity;
	}

	private final StrangersActivity activity;

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_FLING) {
			activity.imageFetcher.setPauseWork(true);
		} else {
			activity.imageFetcher.setPauseWork(false);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

}
