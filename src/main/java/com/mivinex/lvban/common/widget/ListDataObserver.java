/*
 * Adapter observer for HorizontalListView. On a change it calls HorizontalListView.access$600
 * while holding the list's lock, the same lock onScroll uses for nextX. On invalidation it resets
 * the list. Both paths then redraw and request layout.
 */
package com.mivinex.lvban.common.widget;

import android.database.DataSetObserver;

final class ListDataObserver extends DataSetObserver {

	/** HorizontalListView */
	final HorizontalListView listView;

	/** constructor */
	ListDataObserver(HorizontalListView lv) {
		listView = lv;
	}

	@Override
	public void onChanged() {
		synchronized (listView) {
			HorizontalListView.access$600(listView);
		}
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}
}
