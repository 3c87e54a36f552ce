/*
 * Holds the views of one member row. They are found once when the row is inflated and kept as its
 * tag, so recycled rows skip findViewById.
 */
package com.mivinex.lvban.module.date;

import android.widget.ImageView;
import android.widget.TextView;

final class DateMemberViewHolder {
	final DateMemberAdapter adapter;
	ImageView photo;
	ImageView photoFg;
	TextView nickname;
	TextView age;
	TextView time;
	TextView city;
	TextView hobby;
	TextView dateTitle;
	TextView acceptButton;

	DateMemberViewHolder(DateMemberAdapter adapter) {
		this.adapter = adapter;
	}
}
