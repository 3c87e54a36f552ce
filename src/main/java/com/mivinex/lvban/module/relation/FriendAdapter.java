/*
 * Shows the friend, follow or fan list as rows, one row per RelationItem, filling each from a
 * recycled row or a newly inflated one. The adapter keeps the caller's list itself, so
 * RelationFragment changes that list in place and then calls notifyDataSetChanged. A ViewHolder
 * kept as the row's tag caches the child views, so each view is looked up only once per inflated
 * row.
 */
package com.mivinex.lvban.module.relation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.TimeFormatter;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.module.userinfo.CareerIconCache;

import java.util.ArrayList;
import java.util.List;

public final class FriendAdapter extends BaseAdapter {

	/**
	 * Holds the same list object the fragment passes in; a null list counts as empty for getCount
	 * and getItemAt.
	 */
	private List<RelationItem> items = new ArrayList<RelationItem>();

	private ImageFetcher imageFetcher;
	private LayoutInflater inflater;

	/**
	 * Scratch values used only inside getView to carry the age label's horizontal padding across
	 * the background change.
	 */
	private int paddingLeft;
	private int paddingRight;

	public FriendAdapter(List<RelationItem> items, LayoutInflater inflater,
			ImageFetcher imageFetcher) {
		this.items = items;
		this.inflater = inflater;
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Returns null only when the list itself is null; an index out of range still throws.
	 */
	public final RelationItem getItemAt(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids follow the row order rather than the user.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// A null convertView means the list has no row to recycle, so one is inflated and its
		// holder attached; a recycled row already carries its holder as the tag.
		if (convertView == null) {
			view = inflater.inflate(LayoutIds.item_friend_list, parent, false);
			holder = new ViewHolder(this);
			holder.photo = (ImageView) view.findViewById(ViewIds.iv_photo);
			holder.photoFg = (ImageView) view.findViewById(ViewIds.iv_photo_fg);
			holder.nickname = (TextView) view.findViewById(ViewIds.tv_nickname);
			holder.age = (TextView) view.findViewById(ViewIds.tv_age);
			holder.time = (TextView) view.findViewById(ViewIds.tv_time);
			holder.note = (TextView) view.findViewById(ViewIds.tv_note);
			holder.plan = (ImageView) view.findViewById(ViewIds.icon_plan);
			holder.career = (ImageView) view.findViewById(ViewIds.icon_career);
			holder.sns = (ImageView) view.findViewById(ViewIds.icon_sns);
			holder.album = (ImageView) view.findViewById(ViewIds.icon_album);
			holder.game = (ImageView) view.findViewById(ViewIds.icon_game);
			view.setTag(holder);
		} else {
			view = (RelativeLayout) convertView;
			holder = (ViewHolder) view.getTag();
		}

		RelationItem item = items.get(position);
		// The suffix is appended to the item's own field, so the check keeps it from being added
		// again when the same item is bound again (for example "a/b" becomes "a/b_s.jpg" once).
		// headImg must not be null here.
		if (!item.headImg.endsWith("_s.jpg")) {
			item.headImg += "_s.jpg";
		}
		imageFetcher.loadImage(item.headImg, holder.photo, item.gender);

		holder.nickname.setText(item.nickname);

		holder.age.setText(AppUtils.getAgeFromDateString(item.birthday));

		// Padding is read before the background is set and then written back with top and bottom
		// of 0, because a background drawable can replace the view's padding with its own.
		paddingLeft = holder.age.getPaddingLeft();
		paddingRight = holder.age.getPaddingRight();
		if (item.gender == 2) {
			holder.age.setBackgroundResource(DrawableResources.bg_gender_female);
		} else if (item.gender == 1) {
			holder.age.setBackgroundResource(DrawableResources.bg_gender_male);

		} else {
			// A resource id of 0 removes the background when gender is neither 1 nor 2.
			holder.age.setBackgroundResource(0);
		}
		holder.age.setPadding(paddingLeft, 0, paddingRight, 0);

		holder.time.setText(TimeFormatter
				.formatShortDateTime(item.lastActiveTime));

		holder.note.setText(item.hobby);

		// -1 is the value that means no icon for this careerId, and it hides the career view.
		int resid = CareerIconCache.getIconResId(item.careerId);
		if (resid == -1) {
			holder.career.setVisibility(View.GONE);
		} else {
			holder.career.setImageResource(resid);
			holder.career.setVisibility(View.VISIBLE);
		}

		// Only snsType 2 and 3 get an icon; any other value hides the view, so a recycled row
		// never keeps the previous row's icon.
		if (item.snsType == 2) {
			holder.sns.setImageResource(DrawableResources.icon_qq);
			holder.sns.setVisibility(View.VISIBLE);
		} else if (item.snsType == 3) {
			holder.sns.setImageResource(DrawableResources.icon_sina);
			holder.sns.setVisibility(View.VISIBLE);
		} else {
			holder.sns.setVisibility(View.GONE);
		}
		if (item.albumFlag == 1) {
			holder.album.setVisibility(View.VISIBLE);
		} else {
			holder.album.setVisibility(View.GONE);
		}
		if (item.gameFlag == 1) {
			holder.game.setVisibility(View.VISIBLE);
		} else {
			holder.game.setVisibility(View.GONE);
		}

		return view;
	}
}
