/*
 * Pauses the fragment's image fetcher while the list is flinging and resumes it on any other
 * scroll state, idle or touch scrolling, so fetch work stops only during a fling.
 */
package com.mivinex.lvban.module.fs;

import android.widget.AbsListView;

final class MainScrollListener implements AbsListView.OnScrollListener {
    final FSMainFragment fragment;

    MainScrollListener(FSMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
            fragment.imageFetcher.setPauseWork(true);
        else
            fragment.imageFetcher.setPauseWork(false);
    }
}
