/*
 * Holds the icon, title and badge views of one menu row, kept as the row's tag for reuse.
 */
package com.mivinex.lvban.module.date;

import android.widget.ImageView;
import android.widget.TextView;

final class DateMsgViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView count;

	final DateMsgAdapter adapter;

	DateMsgViewHolder(DateMsgAdapter adapter) {
		this.adapter = adapter;
	}
}
