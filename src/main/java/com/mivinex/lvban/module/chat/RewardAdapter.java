/*
 * Renders reward rows using column indices from SimpleCursorAdapter's mFrom, which is built from
 * RewardActivity.PROJECTION: mFrom[0] is the type, [1] the state, [2] the content, [3] the
 * timestamp and [4] the id. Claimable rows wire their button to the activity. The states shown, 0
 * open, 10 expired and 11 claimed, are the ones RewardResponseListener writes back.
 */
package com.mivinex.lvban.module.chat;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.app.LvbanApp;

final class RewardAdapter extends SimpleCursorAdapter {

	public RewardAdapter(RewardActivity activity, Context context) {
		// The adapter starts with no cursor and flags 0, so the activity must supply a cursor and
		// no content observer is registered.
		super(context, LayoutIds.item_reward, null, RewardActivity.PROJECTION, RewardActivity.REWARD_VIEW_IDS,
				0);
		this.activity = activity;
	}

	final RewardActivity activity;

	/**
	 * This time is captured once when the adapter is built, so expiry is judged against that
	 * moment rather than against bind time.
	 */
	long now = LvbanApp.getCurrentTime();

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		RewardViewHolder holder;
		if (view.getTag() instanceof RewardViewHolder)
			holder = (RewardViewHolder) view.getTag();
		else {
			holder = new RewardViewHolder(activity);
			holder.icon = (ImageView) view.findViewById(ViewIds.iv_reward);
			holder.titleView = (TextView) view.findViewById(ViewIds.tv_reward_title);
			holder.contentView = (TextView) view.findViewById(ViewIds.tv_reward_content);
			holder.actionButton = (Button) view.findViewById(ViewIds.btn_reward);
			view.setTag(holder);
		}
		int type = cursor.getInt(mFrom[0]);
		// The type is offset by TYPE_21 to index the icon table; a type outside the table sets no
		// icon.
		type -= RewardActivity.TYPE_21;
		if (type >= 0 && type < RewardActivity.REWARD_ICON_IDS.length) {
			holder.icon.setImageResource(RewardActivity.REWARD_ICON_IDS[type]);
		}
		long id;
		int state = cursor.getInt(mFrom[1]);
		long timestamp = cursor.getLong(mFrom[3]);
		// an unclaimed reward expires after one day
		if (state == 0 && now - timestamp > 86400000) {
			state = 10;
		}
		if (type == 0) {
			// Clearing the listener first stops a recycled button from keeping an earlier row's
			// listener; only state 0 reattaches it, tagged with the reward id.
			holder.actionButton.setOnClickListener(null);
			id = cursor.getLong(mFrom[4]);
			switch (state) {
			case 0:
				holder.actionButton.setText("领取奖励");
				holder.actionButton.setEnabled(true);
				holder.actionButton.setSelected(false);
				holder.actionButton.setTag(id);
				holder.actionButton.setOnClickListener(activity);
				break;
			case 10:
				holder.actionButton.setText("已过期");
				holder.actionButton.setEnabled(false);
				break;
			case 11:
				holder.actionButton.setText("已领取");
				holder.actionButton.setEnabled(true);
				holder.actionButton.setSelected(true);
				break;
			default:
				break;
			}
			holder.actionButton.setVisibility(View.VISIBLE);
		} else {
			holder.actionButton.setVisibility(View.GONE);
		}
		String contentStr = cursor.getString(mFrom[2]);
		// The content is split on '#', and only exactly two parts fill the title and content
		// views.
		String[] items = contentStr.split("#");
		if (items != null && items.length == 2) {
			holder.titleView.setText(items[0]);
			holder.contentView.setText(items[1]);
		}
	}
}
