package com.mivinex.lvban.module.date;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Caches the views of one `item_date_list` row, so recycled rows skip `findViewById`.
 */
final class DateListViewHolder {
	final DateListAdapter adapter;
	ImageView photo;
	TextView nickname;
	TextView age;
	NetworkImageView typeIcon;
	TextView theme;
	TextView title;
	TextView type;
	TextView payType;
	TextView time;
	TextView place;
	TextView note;
	TextView state;

	private DateListViewHolder(DateListAdapter adapter) {
		this.adapter = adapter;
	}

	DateListViewHolder(DateListAdapter adapter, byte ignored) {
		this(adapter);
	}
}
