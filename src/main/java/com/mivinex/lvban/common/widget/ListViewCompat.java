package com.mivinex.lvban.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose SlideView rows follow the finger: each touch goes to the row it began on, so
 * a row can be swiped open to its buttons.
 */
public class ListViewCompat extends ListView {
	private SlideView touchedRow;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchedRow = null;
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				if (row instanceof SlideView) {
					touchedRow = (SlideView) row;
				}
			}
		}
		if (touchedRow != null) {
			touchedRow.handleTouchEvent(event);
			// a swipe of the row is no click on it
			if (event.getAction() == MotionEvent.ACTION_UP && touchedRow.getScrollX() != 0) {
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				boolean handled = super.onTouchEvent(cancel);
				cancel.recycle();
				return handled;
			}
		}
		return super.onTouchEvent(event);
	}
}
