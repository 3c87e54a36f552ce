/*
 * Holds the row views of a notification item so NotifyCursorAdapter.bindView can reuse them from
 * the view tag instead of searching again.
 */
package com.mivinex.lvban.module.fs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class NotifyViewHolder {
	final NotifyCursorAdapter adapter;
	TextView title;
	TextView time;
	ImageView icon;
	ImageView arrow;
	View rightLayout;

	NotifyViewHolder(NotifyCursorAdapter adapter) {
		this.adapter = adapter;
	}

}
