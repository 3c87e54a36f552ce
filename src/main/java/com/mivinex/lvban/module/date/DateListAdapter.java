/*
 * Turns a list of DateInfo into list rows. The constructor fetches shared helpers from the
 * application context once: DateModel for city nicknames, the Volley image loader for theme icons,
 * and ImageFetcher for avatars. getView then inflates a row or reuses a recycled one and fills
 * every view from the item at that position. Each avatar carries its row's userId as the view tag,
 * and all avatars share the one click listener.
 */
package com.mivinex.lvban.module.date;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.TimeFormatter;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.helper.ApiClient;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;

import java.util.List;

/**
 * Binds DateInfo rows. The row views are cached in a DateListViewHolder kept as the view tag.
 */
public final class DateListAdapter extends BaseAdapter
{

	private List<DateInfo> dates;
	private View.OnClickListener avatarClickListener;
	private LayoutInflater inflater;
	/**
	 * Only used here to look up a city nickname from a cityId.
	 */
	private DateModel wordFilter;
	private com.android.volley.toolbox.ImageLoader imageLoader;
	private ImageFetcher imageFetcher;
	/**
	 * These are scratch values, rewritten on every getView call, so they carry nothing from one
	 * row to the next.
	 */
	private int paddingLeft;
	private int paddingRight;

	public DateListAdapter(List<DateInfo> _dates, Context context)
	{
		// The list is kept as given rather than copied, so changes made by the caller show after
		// the adapter is notified.
		dates = _dates;
		wordFilter = DateModel.getInstance(context.getApplicationContext());
		inflater = LayoutInflater.from(context);
		imageLoader = ApiClient.getInstance(context.getApplicationContext())
				.getImageLoader();
		imageFetcher = ImageFetcher.getInstance(context.getApplicationContext());
	}

	/**
	 * Rows already on screen keep the old listener until they are bound again, because getView
	 * sets the listener on each bind.
	 */
	public final void setAvatarClickListener(View.OnClickListener listener)
	{
		avatarClickListener = listener;
	}

	@Override
	public final int getCount()
	{
		// A null list shows as an empty list.
		return dates != null ? dates.size() : 0;
	}

	@Override
	public final Object getItem(int position)
	{
		// Positions at or beyond the size return null.
		if (dates != null && position < dates.size())
		{
			return dates.get(position);
		}
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		// The row id is the position itself, so an id changes whenever items are inserted or
		// removed before it.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		DateListViewHolder holder;

		if (convertView == null)
		{
			convertView = inflater.inflate(LayoutIds.item_date_list, parent
					, false);
			holder = new DateListViewHolder(this, (byte) 0);

			holder.photo = (ImageView) convertView.findViewById(ViewIds.iv_photo);
			holder.nickname = (TextView) convertView
					.findViewById(ViewIds.tv_nickname);
			holder.age = (TextView) convertView.findViewById(ViewIds.tv_age);
			holder.typeIcon = (NetworkImageView) convertView
					.findViewById(ViewIds.iv_date_type);
			holder.theme = (TextView) convertView
					.findViewById(ViewIds.tv_date_theme);
			holder.title = (TextView) convertView
					.findViewById(ViewIds.tv_date_title);
			holder.type = (TextView) convertView
					.findViewById(ViewIds.tv_date_type);
			holder.payType = (TextView) convertView
					.findViewById(ViewIds.tv_pay_type);
			holder.time = (TextView) convertView
					.findViewById(ViewIds.tv_date_time);
			holder.place = (TextView) convertView
					.findViewById(ViewIds.tv_date_place);
			holder.note = (TextView) convertView
					.findViewById(ViewIds.tv_date_note);
			holder.state = (TextView) convertView
					.findViewById(ViewIds.tv_date_state);

			// NetworkImageView shows this drawable until an icon URL has loaded.
			holder.typeIcon.setDefaultImageResId(DrawableResources.icon_date_type);

			convertView.setTag(holder);
		}
		else
		{
			holder = (DateListViewHolder) convertView.getTag();
		}

		// The position comes from the ListView and stays below getCount.
		DateInfo info = dates.get(position);
		if (info != null)
		{
			// use the small thumbnail of the avatar
			if (!info.avatarUrl.endsWith("_s.jpg"))
			{
				// The suffix is written back into the DateInfo. The endsWith check then stops a
				// second bind from adding it again: "a/b" becomes "a/b_s.jpg" once and stays that
				// way.
				info.avatarUrl = new StringBuilder()
						.append(info.avatarUrl)
						.append("_s.jpg")
						.toString();
			}

			imageFetcher.loadImage(info.avatarUrl, holder.photo, info.gender);
			holder.nickname.setText(info.nickname);
			holder.age.setText(AppUtils.getAgeFromMillis(info.birthday));
			// userId is boxed to a Long, so the shared avatar listener can tell which user's
			// avatar was tapped.
			holder.photo.setTag(info.userId);
			holder.photo.setOnClickListener(avatarClickListener);
			
			// Padding is read before setBackgroundResource and set again afterwards, because a new
			// background drawable can replace the view's padding. Top and bottom padding are set
			// to 0.
			paddingLeft = holder.age.getPaddingLeft();
			paddingRight = holder.age.getPaddingRight();
			// Any gender other than 1 or 2 clears the background.
			if (info.gender == 2)
			{
				holder.age
						.setBackgroundResource(DrawableResources.bg_gender_female);
			}
			else if (info.gender == 1)
			{
				holder.age
						.setBackgroundResource(DrawableResources.bg_gender_male);
			}
			else
			{
				holder.age.setBackgroundResource(0);
			}
			// With "the padding is read before setBackgroundResource" already noted above, the
			// same left and right values are restored here.
			holder.age.setPadding(paddingLeft, 0, paddingRight, 0);
			holder.title.setText(info.title);

			if (info != null)
			{
				if (!TextUtils.isEmpty(info.theme.icon))
				{
					holder.typeIcon.setImageUrl(info.theme.icon, imageLoader);
				}
				else
				{
					// An empty icon still goes through setImageUrl, which replaces the icon left
					// over from the recycled row.
					holder.typeIcon.setImageUrl("http://localhost", imageLoader);
				}
				holder.theme.setText(info.theme.title);
			}

			// Both types use the same format with personCount. Any other type keeps the recycled
			// row's text.
			switch (info.type)
			{
				case 1 :
					holder.type.setText(convertView
							.getResources()
							.getString(StringIds.disc_date_num, "约会"
									, info.personCount));
					break;
				case 2 :
					holder.type.setText(convertView
							.getResources()
							.getString(StringIds.disc_date_num, "聚会"
									, info.personCount));
					break;
			}

			// Codes 1 to 3 get labels. Any other code keeps the recycled row's text.
			switch (info.payType)
			{
				case 1 :
					holder.payType.setText("我请客");
					break;
				case 2 :
					holder.payType.setText("你买单");
					break;
				case 3 :
					holder.payType.setText("AA制");
					break;
			}

			holder.time.setText(TimeFormatter.formatMonthDayTime(info.time));

			// Shows only the city nickname when there is no place. Otherwise it shows the city and
			// the place together.
			if (TextUtils.isEmpty(info.place))
			{
				holder.place.setText(wordFilter.getNickname(info.cityId));
			}
			else
			{
				// The format string receives the city nickname first and the place second.
				holder.place.setText(convertView.getResources().getString(
						StringIds.disc_date_place
						, wordFilter.getNickname(info.cityId), info.place));
			}

			// Signup states 1 and 2 both show as already signed up.
			if (info.signupState == 1
					|| info.signupState == 2)
			{
				holder.state.setText("已报名");
			}
			else
			{
				holder.state.setText("报名");
			}
		}

		// If the item is null, the recycled view comes back with the previous row's content
		// unchanged.
		return convertView;
	}
}
