/*
 * Runnable that calls requestLayout on the given HorizontalListView, so a layout request can be
 * posted.
 */
package com.mivinex.lvban.common.widget;

final class LayoutRunnable implements Runnable {

	/** HorizontalListView */
	final HorizontalListView listView;

	/** constructor */
	LayoutRunnable(HorizontalListView lv) {
		listView = lv;
	}

	@Override
	public void run() {
		listView.requestLayout();
	}
}
