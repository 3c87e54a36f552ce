/*
 * Cursor adapter for the notification list that starts without a cursor and styles each row by
 * hand after the standard binding. bindView uses mFrom[0] for the text, mFrom[1] for the icon
 * type, mFrom[2] for the timestamp and mFrom[3] for the state, so the from array must list those
 * columns in that order. Rows with state 1 get faded colours and disabled backgrounds, and
 * isEnabled makes them unclickable.
 */
package com.mivinex.lvban.module.fs;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.TimeFormatter;
import com.mivinex.lvban.ViewIds;

final class NotifyCursorAdapter extends SimpleCursorAdapter {
	final FSNotifyFragment fragment;

	public NotifyCursorAdapter(FSNotifyFragment fragment, Context context, int layout, String[] from, int[] to) {
		super(context, layout, null, from, to, 0);
		this.fragment = fragment;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {

		super.bindView(view, context, cursor);
		// The holder is cached in the view tag so recycled rows skip the findViewById lookups.
		NotifyViewHolder holder = (NotifyViewHolder) view.getTag();
		if (holder == null) {
			holder = new NotifyViewHolder(this);
			holder.title = (TextView) view.findViewById(ViewIds.tv_notify);
			holder.icon = (ImageView) view.findViewById(ViewIds.iv_notify);
			holder.time = (TextView) view.findViewById(ViewIds.tv_notify_time);
			holder.arrow = (ImageView) view.findViewById(ViewIds.iv_notify_arrow);
			holder.rightLayout = view.findViewById(ViewIds.ly_notify_right);
			view.setTag(holder);
		}

		holder.title.setText(cursor.getString(mFrom[0]));
		// Every row is first reset to the normal look because a recycled view may still carry the
		// faded style of an earlier state-1 row.
		holder.arrow.setVisibility(View.VISIBLE);
		holder.title.setTextColor(FSNotifyActivity.colorDark);
		holder.time.setTextColor(FSNotifyActivity.colorLight);
		holder.rightLayout.setBackgroundResource(DrawableResources.bg_item_fs_right);
		holder.icon.setBackgroundResource(DrawableResources.bg_item_fs_left);

		// state 1 marks an entry that is already handled and shown greyed out
		boolean added = cursor.getInt(mFrom[3]) == 1;
		// Type 2 gets the double heart, 3 and 4 the coin, and 1 or any other value the single
		// heart; each has a separate icon for state 1.
		switch (cursor.getInt(mFrom[1])) {
		case 2:
			if (added) {
				holder.icon.setImageResource(DrawableResources.icon_double_heart_unable);
			} else {
				holder.icon.setImageResource(DrawableResources.icon_double_heart);
			}
			break;
		case 3:
		case 4:
			if (added) {
				holder.icon.setImageResource(DrawableResources.icon_coin_unable);
			} else {
				holder.icon.setImageResource(DrawableResources.icon_coin);
			}
			break;
		case 1:
		default:
			if (added) {
				holder.icon.setImageResource(DrawableResources.icon_heart_unable);
			} else {
				holder.icon.setImageResource(DrawableResources.icon_heart);
			}
			break;
		}

		holder.time.setText(TimeFormatter.formatRelativeDateTime(cursor.getLong(mFrom[2])));

		if (added) {
			holder.arrow.setVisibility(View.GONE);
			holder.title.setTextColor(FSNotifyActivity.colorDarkAlpha);
			holder.time.setTextColor(FSNotifyActivity.colorLightAlpha);
			holder.rightLayout.setBackgroundResource(DrawableResources.bg_item_fs_right_unable);
			holder.icon.setBackgroundResource(DrawableResources.bg_item_fs_left_unable);
		}
	}

	@Override
	public final boolean isEnabled(int position) {
		// Takes the Cursor that fragment.adapter returns for this position; a row with state 1
		// returns false, so clicks on handled entries are ignored.
		Cursor selection = (Cursor) fragment.adapter.getItem(position);

		if (selection != null && selection.getInt(mFrom[3]) == 1) {
			return false;
		}

		return super.isEnabled(position);
	}
}
