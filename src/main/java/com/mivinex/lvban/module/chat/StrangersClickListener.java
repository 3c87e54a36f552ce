/*
 * Opens a stranger's user info when a view tagged with a Long user id is clicked; views with any
 * other tag are ignored.
 */
package com.mivinex.lvban.module.chat;

import android.view.View;

final class StrangersClickListener implements View.OnClickListener {

	StrangersClickListener(StrangersActivity activity) {
		this.activity = activity;
	}

	private final StrangersActivity activity;

	@Override
	public final void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof Long) {
			long itemId = (Long) tag;
			StrangersActivity.openUserInfo(activity, itemId);
		}
	}

}
