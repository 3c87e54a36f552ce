/*
 * Starts loading older history when the user drags down on the message list while it is already at
 * its top.
 */
package com.mivinex.lvban.module.chat;

import android.view.MotionEvent;
import android.view.View;

import com.mivinex.lvban.common.logging.Logger;

final class PullDownListener implements View.OnTouchListener {

	final ChatActivity activity;

	PullDownListener(ChatActivity paramChat) {
		activity = paramChat;
	}

	PullDownListener(ChatActivity paramChat, byte unused) {
		this(paramChat);
	}

	/**
	 * Raw Y from the previous touch event, used to tell drag direction.
	 */
	private int lastY;

	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		int y = (int) paramMotionEvent.getRawY();
		// While a load is running lastY is not updated; with no more history the listener does
		// nothing.
		if (!(activity.loadingHistory)) {
			if (!(activity.hasMoreHistory))
				return false;
			if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				// A positive difference means the finger moved down, e.g. lastY 300 and y 310
				// gives 10.
				int k = y - lastY;
				if(activity.messageList.getChildCount()==0)
					return false;
				int firstVisibleItem = activity.messageList.getFirstVisiblePosition();
				View firstChild = activity.messageList.getChildAt(0);
				int firstVisibleTop = firstChild.getTop();
				int listPaddingTop = activity.messageList.getListPaddingTop();
				// At the top only when item 0 is the first visible and its top is not above the
				// list padding.
				boolean header = (firstVisibleItem <= 0)
				&& (firstVisibleTop >= listPaddingTop);
				if ((header) && (0 < k)) {
					// The flag is set before loadMoreHistory so later move events do not start a
					// second load; ChatHandler code 6 clears it.
					activity.loadingHistory = true;
					Logger.debug("ChatActivity", "--------overtop pull down");
					activity.sendProgress.setVisibility(View.VISIBLE);
					activity.loadMoreHistory();
				}
			}
			lastY = y;
		}
		// Always false so the list keeps scrolling normally.
		return false;
	}
}
