/*
 * Scroll listener for the match list that pauses image loading while the list is flung and resumes
 * it in any other scroll state; per-item scroll events are ignored.
 */
package com.mivinex.lvban.module.match;

import android.widget.AbsListView;

final class MatchScrollListener implements AbsListView.OnScrollListener {
	final MatchFragment fragment;

	MatchScrollListener(MatchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_FLING) {
			// 暂停加载photo
			fragment.imageFetcher.setPauseWork(true);
		} else {
			// 重新加载photo
			fragment.imageFetcher.setPauseWork(false);
		}
	}
}
