/*
 * Shows a fixed four-row menu. Icons and titles come from static arrays on DateMsgActivity, and
 * the unread badges come from the activity's unreadCounts. All three arrays are indexed directly
 * by positions 0 to 3, so each needs at least four entries; DateMsgSuccessListener fills the
 * counts.
 */
package com.mivinex.lvban.module.date;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

final class DateMsgAdapter extends BaseAdapter {
	final DateMsgActivity activity;

	DateMsgAdapter(DateMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return 4;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		DateMsgViewHolder holder;
		if (view == null) {
			view = activity.inflater.inflate(LayoutIds.item_date_msg, parent,
					false);
			holder = new DateMsgViewHolder(this);
			holder.icon = (ImageView) view.findViewById(ViewIds.iv_msg_icon);
			holder.title = (TextView) view.findViewById(ViewIds.tv_msg_title);
			holder.count = (TextView) view.findViewById(ViewIds.tv_msg_count);
			view.setTag(holder);
		} else {
			holder = (DateMsgViewHolder) view.getTag();
		}

		holder.icon.setImageResource(DateMsgActivity.msgIcons[position]);
		holder.title.setText(DateMsgActivity.msgTexts[position]);
		// A count of 0 or less hides the badge instead of showing a number.
		if (activity.unreadCounts[position] > 0) {
			holder.count.setText(String.valueOf(activity.unreadCounts[position]));
			holder.count.setVisibility(View.VISIBLE);
		} else {
			holder.count.setVisibility(View.GONE);
		}
		return view;
	}
}
