/*
 * Binds an in-memory list of FriendRecord objects to friend-list rows. Each newly inflated row
 * gets a FSFriendViewHolder stored in its tag, so recycled rows are refilled without repeating
 * findViewById lookups. setItems replaces the backing list and triggers a redraw. getView then
 * fills the photo, text and badge icons from the record at that position. The like icon carries
 * its row position as a tag and shares the click listener given at construction, so that listener
 * can tell which row was tapped.
 */
package com.mivinex.lvban.module.fs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.module.userinfo.CareerIconCache;

import java.util.ArrayList;

public final class FSFriendAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<FriendRecord> items;
	private ImageFetcher imageFetcher;
	private int itemBackgroundRes;
	private View.OnClickListener clickListener;

	/**
	 * Value in dp; the constructor converts it to pixels.
	 */
	private int itemPadding = 5;

	public FSFriendAdapter(Context context, ImageFetcher imageFetcher,
			View.OnClickListener clickListener) {
		// Keeps the application context rather than the passed-in context, which may be an
		// activity.
		this.context = context.getApplicationContext();
		this.inflater = LayoutInflater.from(this.context);
		this.items = null;
		this.imageFetcher = imageFetcher;
		this.clickListener = clickListener;
		// The compound assignment truncates the float product to an int; for example, density 1.5
		// gives 7, not 7.5.
		itemPadding *= this.context.getResources().getDisplayMetrics().density;
	}

	/**
	 * @return the item at {@code position} or null if there are no items
	 */
	private FriendRecord getItemAt(int position) {
		// A position outside a non-null list still throws from ArrayList.get.
		return items != null ? items.get(position) : null;
	}

	public void setItemBackground(int resId) {
		itemBackgroundRes = resId;
	}

	/**
	 * A null argument is ignored and the previous list stays in place. The list is kept by
	 * reference, so later edits by the caller show only after another notifyDataSetChanged.
	 */
	public void setItems(ArrayList<FriendRecord> items) {
		if (items != null) {
			this.items = items;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay tied to a record across setItems calls.
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FSFriendViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.item_fsfriend_list, parent,
					false);

			// Applied only when a row is inflated, so a later setItemBackground call affects new
			// rows but not recycled ones.
			if (itemBackgroundRes != 0) {
				convertView.setBackgroundResource(itemBackgroundRes);
			}

			holder = new FSFriendViewHolder(this);
			holder.likeIcon = (ImageView) convertView
					.findViewById(ViewIds.im_fs_like);
			holder.photoView = (ImageView) convertView
					.findViewById(ViewIds.iv_photo);
			holder.nicknameView = (TextView) convertView
					.findViewById(ViewIds.tv_nickname);
			holder.ageView = (TextView) convertView.findViewById(ViewIds.tv_age);
			holder.jobView = (TextView) convertView.findViewById(ViewIds.tv_job);
			holder.heightView = (TextView) convertView
					.findViewById(ViewIds.tv_height);
			holder.hobbyView = (TextView) convertView
					.findViewById(ViewIds.tv_hobby);
			holder.careerIcon = (ImageView) convertView
					.findViewById(ViewIds.icon_career);
			holder.snsIcon = (ImageView) convertView.findViewById(ViewIds.icon_sns);
			holder.albumIcon = (ImageView) convertView.findViewById(ViewIds.icon_album);
			holder.gameIcon = (ImageView) convertView
					.findViewById(ViewIds.icon_game);

			convertView.setTag(holder);
		} else {
			holder = (FSFriendViewHolder) convertView.getTag();
		}

		FriendRecord item = getItemAt(position);
		if (item != null) {

			// Requests the small variant by appending "_s.jpg" unless it is already present; for
			// example, "a/b" becomes "a/b_s.jpg".
			if (!TextUtils.isEmpty(item.headImg)) {
				String photoUrl = (!item.headImg.endsWith("_s.jpg") ? (item.headImg + "_s.jpg")
						: item.headImg);
				imageFetcher.loadImage(photoUrl, holder.photoView, item.gender);
			} else {
				// Clears the image so a recycled row does not keep the previous friend's photo.
				holder.photoView.setImageDrawable(null);
			}
			holder.nicknameView.setText(item.nickname);
			holder.ageView.setText(AppUtils.getAgeFromDateString(item.birthday));
			// Gender 2 gets the female badge and 1 the male badge; any other value removes the
			// background.
			if (item.gender == 2) {
				holder.ageView.setBackgroundResource(DrawableResources.bg_gender_female);
			} else if (item.gender == 1) {
				holder.ageView.setBackgroundResource(DrawableResources.bg_gender_male);
			} else {
				holder.ageView.setBackgroundResource(0);
			}
			// Padding is set after the background because setting a background drawable can
			// replace the view's padding.
			holder.ageView.setPadding(itemPadding, 0, itemPadding * 3, 0);
			holder.jobView.setText(item.job);
			holder.hobbyView.setText(item.hobby);

			// -1 means the career id has no icon, so the view is hidden.
			int style = CareerIconCache.getIconResId(item.careerId);
			if (style == -1) {
				holder.careerIcon.setVisibility(View.GONE);
			} else {
				holder.careerIcon.setImageResource(style);
				holder.careerIcon.setVisibility(View.VISIBLE);
			}
			// Account type 2 shows the QQ icon and 3 the Sina icon; any other type hides the icon.
			if (item.accountType == 2) {
				holder.snsIcon.setImageResource(DrawableResources.icon_qq);
				holder.snsIcon.setVisibility(View.VISIBLE);
			} else if (item.accountType == 3) {
				holder.snsIcon.setImageResource(DrawableResources.icon_sina);
				holder.snsIcon.setVisibility(View.VISIBLE);
			} else {
				holder.snsIcon.setVisibility(View.GONE);
			}
			if (item.hasAlbum == 1) {
				holder.albumIcon.setVisibility(View.VISIBLE);
			} else {
				holder.albumIcon.setVisibility(View.GONE);
			}
			if (item.gameFlag == 1) {
				holder.gameIcon.setVisibility(View.VISIBLE);
			} else {
				holder.gameIcon.setVisibility(View.GONE);
			}
			holder.heightView.setText(context.getString(StringIds.fs_height,
					item.height));
			// A state of 0 (liked, pending) shows the red heart; any other value shows the selector.
			if (item.state == 0) {
				holder.likeIcon
						.setImageResource(DrawableResources.img_heart_red);
			} else {
				holder.likeIcon
						.setImageResource(DrawableResources.selector_btn_heart);
			}

		}

		// Set even when the item is null, so the listener always finds the current position on a
		// recycled row.
		holder.likeIcon.setTag(position);
		// With no listener, a recycled row keeps whatever listener it already had.
		if (clickListener != null) {
			holder.likeIcon.setOnClickListener(clickListener);
		}

		return convertView;
	}

}
