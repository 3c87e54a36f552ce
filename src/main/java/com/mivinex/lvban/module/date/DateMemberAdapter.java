/*
 * Binds a list of DateMember entries to item_date_member rows and reuses inflated rows through
 * DateMemberViewHolder. Each row shows the photo, an age badge coloured by gender, the time, a
 * city name looked up through DateModel, the hobby, and a title picked by the adapter's type.
 * After setShowButton(true), each row's button carries its position as a tag and forwards clicks
 * to the listener from setClickListener, unless the member's status is 2.
 */
package com.mivinex.lvban.module.date;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.TimeFormatter;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;

import java.util.List;

public final class DateMemberAdapter extends BaseAdapter {
	private DateModel dateModel;
	private LayoutInflater inflater;
	private ImageFetcher imageLoader;
	private List<DateMember> items;
	/**
	 * Scratch values, reread from each row's age view just before its background is changed.
	 */
	private int paddingLeft;
	private int paddingRight;

	private OnClickListener clickListener;
	private boolean showButton = false;
	/**
	 * Picks the title string in getView: 1 to 4 each select a resource, and any other value leaves
	 * the title empty.
	 */
	private int type = 0;

	public DateMemberAdapter(Context context, List<DateMember> list, int type) {
		items = list;
		this.type = type;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageFetcher.getInstance(context);
		dateModel = DateModel.getInstance(context);
	}

	/**
	 * Returns null for a null list or a position outside 0 to size-1, so a caller holding a stale
	 * position can check for it.
	 */
	public final DateMember getMember(int position) {
		if (items != null && position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	public final void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public final void setShowButton(boolean showButton) {
		this.showButton = showButton;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return getMember(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		DateMemberViewHolder holder;
		if (view == null) {
			view = inflater
					.inflate(LayoutIds.item_date_member, parent, false);
			holder = new DateMemberViewHolder(this);
			holder.photo = (ImageView) view.findViewById(ViewIds.iv_photo);
			holder.photoFg = (ImageView) view.findViewById(ViewIds.iv_photo_fg);
			holder.nickname = (TextView) view.findViewById(ViewIds.tv_nickname);
			holder.age = (TextView) view.findViewById(ViewIds.tv_age);
			holder.time = (TextView) view.findViewById(ViewIds.tv_time);
			holder.city = (TextView) view.findViewById(ViewIds.tv_city);
			holder.hobby = (TextView) view.findViewById(ViewIds.tv_hobby);
			holder.dateTitle = (TextView) view
					.findViewById(ViewIds.tv_date_title);
			holder.acceptButton = (TextView) view
					.findViewById(ViewIds.btn_date_accept);
			view.setTag(holder);
		} else {
			holder = (DateMemberViewHolder) view.getTag();
		}

		DateMember member = getMember(position);
		if (member != null) {
			// The suffix is written back into the member, so binding the same member again does
			// not add it twice; for example "abc" becomes "abc_s.jpg" once.
			if (!member.headImg.endsWith("_s.jpg")) {
				member.headImg += "_s.jpg";
			}
			imageLoader.loadImage(member.headImg, holder.photo, member.gender);

			holder.nickname.setText(member.nickname);
			holder.age.setText(AppUtils.getAgeFromDateString(member.birthday));
			// setBackgroundResource can replace the view's padding with the drawable's. The
			// horizontal padding is saved first and restored below, with top and bottom set to 0.
			paddingLeft = holder.age.getPaddingLeft();
			paddingRight = holder.age.getPaddingRight();
			// Values other than 1 and 2 clear the background.
			if (member.gender == 2) {
				holder.age.setBackgroundResource(DrawableResources.bg_gender_female);
			} else if (member.gender == 1) {
				holder.age.setBackgroundResource(DrawableResources.bg_gender_male);
			} else {
				holder.age.setBackgroundResource(0);
			}
			holder.age.setPadding(paddingLeft, 0, paddingRight, 0);

			holder.time.setText(TimeFormatter.formatShortDateTime(member.time));
			String cityName = dateModel.getNickname(member.cityCode);
			holder.city.setText(cityName);
			// A slash separates the hobby from the city only when a city name was found. With an
			// empty city, only the hobby text is shown.
			if (!TextUtils.isEmpty(member.hobby)) {
				if (!TextUtils.isEmpty(cityName)) {
					holder.hobby.setText("/" + member.hobby);
				} else {
					holder.hobby.setText(member.hobby);
				}
			} else {
				holder.hobby.setText("");
			}

			// The member's theme name fills the format argument of the chosen string.
			String dateTitle = "";
			switch (type) {
			case 1:
				dateTitle = view.getContext().getResources()
						.getString(StringIds.date_member_pass, member.themeName);
				break;
			case 2:
				dateTitle = view.getContext().getResources()
						.getString(StringIds.date_member_join, member.themeName);
				break;
			case 3:
				dateTitle = view.getContext().getResources()
						.getString(StringIds.date_member_invite, member.themeName);
				break;
			case 4:
				dateTitle = view.getContext().getResources()
						.getString(StringIds.date_member_cancel, member.themeName);
				break;
			}
			holder.dateTitle.setText(dateTitle);

			// The tag is reset on every bind because a recycled row still carries the tag of its
			// previous position.
			holder.acceptButton.setTag(position);
			if (showButton) {
				// A member at status 2 gets a selected button with no listener. The listener is
				// removed explicitly because a reused row may still hold it from an earlier
				// member.
				if (member.status == 2) {
					holder.acceptButton.setOnClickListener(null);
					holder.acceptButton.setSelected(true);
					holder.acceptButton.setText("已通过");
				} else {
					holder.acceptButton.setOnClickListener(clickListener);
					holder.acceptButton.setSelected(false);
					holder.acceptButton.setText("通过");
				}
				holder.acceptButton.setVisibility(View.VISIBLE);
			} else {
				holder.acceptButton.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
