/*
 * Turns gestures on a HorizontalListView into list actions. Down and fling go straight to the
 * list, and scrolls add to its nextX under the list's lock and request layout. Taps and long
 * presses are matched to the child under the finger, which then triggers the item listeners. Item
 * positions are leftViewIndex + 1 + the child's index.
 */
package com.mivinex.lvban.common.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

	/** HorizontalListView */
	final HorizontalListView listView;

	/** constructor */
	ListGestureListener(HorizontalListView lv) {
		listView = lv;
	}

	/**
	 * Both sides are compared in screen coordinates, pairing getLocationOnScreen with raw event
	 * positions, so parent offsets do not affect the hit test.
	 */
	private static boolean isTouchInside(final MotionEvent ev, final View v) {
		final Rect rect = new Rect();
		final int[] location = new int[2];
		v.getLocationOnScreen(location);
		rect.set(location[0], location[1], location[0] + v.getWidth(),
				location[1] + v.getHeight());
		return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
	}

	@Override
	public boolean onDown(final MotionEvent ev) {
		return listView.onDown();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return listView.onFling(velocityX);
	}

	@Override
	public void onLongPress(final MotionEvent ev) {
		final int count = listView.getChildCount();
		View child;
		boolean b;
		for (int i = 0; i < count; i++) {
			child = listView.getChildAt(i);
			b = ListGestureListener.isTouchInside(ev, child);
			if (b) {
				if (listView.onItemLongClickListener != null) {
					// Example: with leftViewIndex -1, a hit on the first child reports position 0
					// and the adapter id of item 0. Only the first child that contains the touch
					// is used.
					listView.onItemLongClickListener.onItemLongClick(
							listView, child, listView.leftViewIndex + 1 + i,
							listView.adapter.getItemId(i + (listView.leftViewIndex + 1)));
				}
				break;
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// GestureDetector reports distanceX as the previous x minus the current x, so dragging
		// left makes nextX grow.
		synchronized (listView) {
			listView.nextX += (int) distanceX;
		}
		listView.requestLayout();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent ev) {
		View child = null;
		for (int i = 0, count = listView.getChildCount(); i < count; i++) {
			child = listView.getChildAt(i);
			final boolean b = ListGestureListener.isTouchInside(ev, child);
			if (b) {
				if (listView.onItemClickListener != null) {
					listView.onItemClickListener.onItemClick(
							listView, child, listView.leftViewIndex + 1 + i,
							listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
				}
				if (listView.onItemSelectedListener != null) {
					listView.onItemSelectedListener.onItemSelected(
							listView, child, listView.leftViewIndex + 1 + i,
							listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
				}
				break;
			}
		}
		// Returns true even when no child was hit, so the tap always counts as handled.
		return true;
	}
}
