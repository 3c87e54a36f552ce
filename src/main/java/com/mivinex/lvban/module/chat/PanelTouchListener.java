/*
 * Hides the emoticon panel when a touch on the watched view ends.
 */
package com.mivinex.lvban.module.chat;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements View.OnTouchListener {

	final ChatActivity activity;

	PanelTouchListener(ChatActivity paramChat) {
		activity = paramChat;
	}

	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		if ((paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
				&& (activity.expressionVisible)) {
			activity.expressionTab.setVisibility(View.GONE);
			// The flag is inverted rather than set, which is false here because the branch needs
			// it true.
			activity.expressionVisible = (!activity.expressionVisible);
		}
		// Returns false so the view still receives the touch.
		return false;
	}
}
