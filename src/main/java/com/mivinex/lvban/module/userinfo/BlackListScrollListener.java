/*
 * Pauses the activity's image fetcher while the list flings and resumes it in any other scroll
 * state, so images don't load during fast scrolls.
 */
package com.mivinex.lvban.module.userinfo;

import android.widget.AbsListView;

final class BlackListScrollListener implements AbsListView.OnScrollListener {

	final BlackListActivity activity;

	BlackListScrollListener(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.imageFetcher.setPauseWork(true);
		} else {
			activity.imageFetcher.setPauseWork(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
