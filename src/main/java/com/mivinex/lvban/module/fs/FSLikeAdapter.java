/*
 * Binds like-list cursor rows to views. SimpleCursorAdapter fills the mapped text columns, and
 * bindView fills the rest by reading column indexes from mFrom, which follow the order of the
 * fragment's from array. Pending rows (state 0) show a countdown to the row's end time. The
 * chronometer's tag holds that end time, and this adapter, as the tick listener, rewrites the text
 * on each tick until the time passes. Other rows show the double-heart icon and the start time.
 * The image fetcher and padding come from the owning FSLikeFragment, so it must set them up before
 * rows are bound.
 */
package com.mivinex.lvban.module.fs;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.TimeFormatter;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.userinfo.CareerIconCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class FSLikeAdapter extends SimpleCursorAdapter implements
		Chronometer.OnChronometerTickListener {
	final FSLikeFragment fragment;

	public FSLikeAdapter(FSLikeFragment fragment, final Context context,
			final int layout, final String[] from, final int[] to) {
		// Starts with no cursor and flags 0; the fragment's loader supplies cursors through
		// swapCursor.
		super(context, layout, null, from, to, 0);
		this.fragment = fragment;
	}

	@Override
	public void bindView(final View view, final Context context,
			final Cursor cursor) {
		// The superclass first fills the nickname, job and hobby text views mapped in the
		// constructor.
		super.bindView(view, context, cursor);
		// The tag is null only on a view's first bind, so the lookups run once per view.
		FSLikeViewHolder holder = (FSLikeViewHolder) view.getTag();
		if (holder == null) {
			holder = new FSLikeViewHolder(this);
			holder.avatarView = (ImageView) view.findViewById(ViewIds.iv_photo);
			holder.ageView = (TextView) view.findViewById(ViewIds.tv_age);
			holder.heightView = (TextView) view.findViewById(ViewIds.tv_height);
			holder.infoLayout = view.findViewById(ViewIds.ly_info);
			holder.careerIcon = (ImageView) view.findViewById(ViewIds.icon_career);
			holder.snsIcon = (ImageView) view.findViewById(ViewIds.icon_sns);
			holder.albumIcon = (ImageView) view.findViewById(ViewIds.icon_album);
			holder.gameIcon = (ImageView) view.findViewById(ViewIds.icon_game);
			holder.timeLayout = view.findViewById(ViewIds.ly_fs_time);
			holder.timeChronometer = (Chronometer) view
					.findViewById(ViewIds.tv_fs_time);
			holder.likeIcon = (ImageView) view.findViewById(ViewIds.im_fs_like);
			holder.successTimeView = (TextView) view
					.findViewById(ViewIds.tv_success_time);
			view.setTag(holder);
		}
		// mFrom holds cursor column indexes in the order of the fragment's columnNames, so index 4
		// is birthday, 13 is gender, 3 is head_img and so on. Reordering that array breaks every
		// lookup here.
		holder.ageView.setText(AppUtils.getAgeFromDateString(cursor
				.getString(mFrom[4])));
		final int gender = cursor.getInt(mFrom[13]);
		if (gender == 2) {
			holder.ageView.setBackgroundResource(DrawableResources.bg_gender_female);
		} else if (gender == 1) {
			holder.ageView.setBackgroundResource(DrawableResources.bg_gender_male);
		} else {
			holder.ageView.setBackgroundResource(0);
		}
		// Set after the background because a background drawable can reset the view's padding.
		holder.ageView.setPadding(fragment.itemPadding, 0,
				fragment.itemPadding * 3, 0);
		final String headImg = cursor.getString(mFrom[3]);
		Logger.debug("FSLikeActivity",
				"fslike list name:" + cursor.getString(mFrom[0]) + ", lid:"
						+ cursor.getLong(mFrom[12]));
		if (!TextUtils.isEmpty(headImg)) {
			// Appends the small-image suffix unless it is already there, the same rule as the
			// friend list.
			final String photoUrl = !headImg.endsWith("_s.jpg") ? (headImg + "_s.jpg")
					: headImg;
			fragment.imageFetcher.loadImage(photoUrl, holder.avatarView, gender);
		} else {
			holder.avatarView.setImageDrawable(null);
		}
		final long careerId = cursor.getLong(mFrom[5]);
		// -1 means no icon exists for this career id.
		final int style = CareerIconCache.getIconResId(careerId);
		if (style == -1) {
			holder.careerIcon.setVisibility(View.GONE);
		} else {
			holder.careerIcon.setImageResource(style);
			holder.careerIcon.setVisibility(View.VISIBLE);
		}
		final int snsType = cursor.getInt(mFrom[6]);
		// 2 shows the QQ icon and 3 the Sina icon; other values hide it.
		if (snsType == 2) {
			holder.snsIcon.setImageResource(DrawableResources.icon_qq);
			holder.snsIcon.setVisibility(View.VISIBLE);
		} else if (snsType == 3) {
			holder.snsIcon.setImageResource(DrawableResources.icon_sina);
			holder.snsIcon.setVisibility(View.VISIBLE);
		} else {
			holder.snsIcon.setVisibility(View.GONE);
		}
		final int hasAlbum = cursor.getInt(mFrom[7]);
		if (hasAlbum == 1) {
			holder.albumIcon.setVisibility(View.VISIBLE);
		} else {
			holder.albumIcon.setVisibility(View.GONE);
		}
		final int hasGame = cursor.getInt(mFrom[15]);
		if (hasGame == 1) {
			holder.gameIcon.setVisibility(View.VISIBLE);
		} else {
			holder.gameIcon.setVisibility(View.GONE);
		}
		holder.heightView.setText(fragment.getString(StringIds.fs_height,
				cursor.getInt(mFrom[8])));

		// State 0 is a pending like with a countdown; any other state is shown as a match.
		final int state = cursor.getInt(mFrom[9]);
		if (state == 0) {
			holder.successTimeView.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.timeLayout.setVisibility(View.VISIBLE);
			holder.likeIcon.setVisibility(View.INVISIBLE);

			final long endTime = cursor.getLong(mFrom[10]);
			final long now = LvbanApp.getCurrentTime();
			// The end time must be stored before start, because onChronometerTick reads it from
			// the tag.
			holder.timeChronometer.setTag(endTime);
			// now is the app's offset-corrected time, so a clock correction by UserActiveTask
			// changes this comparison.
			if (endTime > now) {
				holder.timeChronometer.setText(TimeFormatter.formatDuration(
						now, endTime));
				holder.timeChronometer.setOnChronometerTickListener(this);
				holder.timeChronometer.start();
			} else {
				holder.timeChronometer.stop();
				holder.timeChronometer.setText("已过期");
			}
		} else {
			// Stops a countdown a recycled pending row may still be running, so it cannot
			// overwrite this row's view.
			holder.timeChronometer.stop();
			holder.timeLayout.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.GONE);
			holder.successTimeView.setVisibility(View.VISIBLE);
			holder.likeIcon.setImageResource(DrawableResources.img_double_heart);
			holder.likeIcon.setVisibility(View.VISIBLE);

			final long beginTime = cursor.getLong(mFrom[14]);
			holder.successTimeView.setText(fragment
					.getString(
							StringIds.fs_success_time,
							new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale
									.getDefault()).format(new Date(beginTime))));
		}
	}

	@Override
	public void onChronometerTick(final Chronometer chronometer) {
		final Object tag = chronometer.getTag();
		if (tag instanceof Long) {
			final long now = LvbanApp.getCurrentTime();
			if ((Long) tag > now) {
				chronometer.setText(TimeFormatter.formatDuration(now,
						(Long) tag));
			} else {
				chronometer.stop();
				chronometer.setText("已过期");
			}
		}
	}
}
