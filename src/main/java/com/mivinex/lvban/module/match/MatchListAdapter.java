/*
 * Binds a list of match entries to list rows, one row per entry. Each row is inflated once and its
 * child views are cached in a ViewHolder stored as the row's tag, so recycled rows skip the
 * lookups. getView writes every field and icon on each call, because a recycled row still shows
 * the previous entry's state. Layout inflation, image loading, string lookup and the padding
 * fields all come from the owning MatchFragment.
 */
package com.mivinex.lvban.module.match;

import android.view.View;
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
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.module.userinfo.CareerIconCache;

import java.util.ArrayList;

/**
 * Rows come from the list given to setItems; until then the adapter reports no rows.
 */
final class MatchListAdapter extends BaseAdapter {
    private ArrayList<MatchUserInfo> items;
    final MatchFragment fragment;

    private MatchListAdapter(MatchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is never read; it only selects this constructor.
     */
    MatchListAdapter(MatchFragment fragment, byte ignored) {
        this(fragment);
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show up once the list view
     * redraws.
     */
    public final void setItems(ArrayList<MatchUserInfo> list) {
        items = list;
    }

    @Override
    public final int getCount() {
        // A null list counts as zero rows, so the list view asks for no row views.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        // Returns null only when no list is set; an index outside the list throws from
        // ArrayList.get.
        return items != null ? items.get(i) : null;
    }

    @Override
    public final long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable when the list changes order.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means nothing can be recycled: inflate the row, look up every child view
        // once, and keep them in the tag for later calls.
        if (view == null) {
            view = fragment.inflater.inflate(LayoutIds.item_match_list, viewGroup, false);
            holder = new ViewHolder(fragment, (byte) 0);
            holder.photo = (ImageView) view.findViewById(ViewIds.iv_photo);
            holder.photoForeground = (ImageView) view.findViewById(ViewIds.iv_photo_fg);
            holder.nickname = (TextView) view.findViewById(ViewIds.tv_nickname);
            holder.age = (TextView) view.findViewById(ViewIds.tv_age);
            holder.plan = (TextView) view.findViewById(ViewIds.tv_plan);
            holder.job = (TextView) view.findViewById(ViewIds.tv_job);
            holder.height = (TextView) view.findViewById(ViewIds.tv_height);
            holder.hobby = (TextView) view.findViewById(ViewIds.tv_hobby);
            holder.enableDate = ((ImageView) view.findViewById(ViewIds.iv_enable_date));
            holder.planIcon = ((ImageView) view.findViewById(ViewIds.icon_plan));
            holder.careerIcon = ((ImageView) view.findViewById(ViewIds.icon_career));
            holder.snsIcon = ((ImageView) view.findViewById(ViewIds.icon_sns));
            holder.albumIcon = ((ImageView) view.findViewById(ViewIds.icon_album));
            holder.gameIcon = ((ImageView) view.findViewById(ViewIds.icon_game));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The list view only asks for positions below getCount, so items is non-null here.
        MatchUserInfo info = items.get(i);
        // the list shows the small thumbnail variant of the photo
        if (!info.headImg.endsWith("_s.jpg")) {
            // The stored entry is changed in place, so the suffix is added only once; for example
            // "a/b.jpg" becomes "a/b.jpg_s.jpg", and the endsWith check leaves it alone on the
            // next redraw.
            info.headImg = new StringBuilder(String.valueOf(info.headImg)).append("_s.jpg")
                    .toString();
        }

        // The gender value also goes to the image fetcher.
        fragment.imageFetcher.loadImage(info.headImg, holder.photo, info.gender);
        // Position 0 gets its own foreground because MatchManager puts the current user's own
        // entry at the head of the list.
        if (i == 0) {
            holder.photoForeground.setImageResource(DrawableResources.fg_photo_self);
        } else {
            holder.photoForeground.setImageResource(DrawableResources.fg_photo);
        }
        holder.nickname.setText(info.nickname);
        holder.age.setText(AppUtils.getAgeFromDateString(info.birthday));
        // Saves the age label's left and right padding in the fragment before the background is
        // set, so the padding can be put back afterwards. Top and bottom padding are reset to 0.
        fragment.scrollOffset = holder.age.getPaddingLeft();
        fragment.scrollBase = holder.age.getPaddingRight();
        // Sex values other than 1 and 2 clear the background.
        if (info.gender == 2) {
            holder.age.setBackgroundResource(DrawableResources.bg_gender_female);
        } else if (info.gender == 1) {
            holder.age.setBackgroundResource(DrawableResources.bg_gender_male);
        } else {
            holder.age.setBackgroundResource(0);
        }
        // setting a background resource resets the padding, so restore it
        holder.age.setPadding(fragment.scrollOffset, 0, fragment.scrollBase, 0);
        // Precedence: settle 1 wins, then planType 1 shows the leave day, and 2 shows the
        // arrive day while it is still ahead, else the leave day. Any other combination clears the
        // text.
        if (info.settle == 1) {
            holder.plan.setText(fragment.getString(StringIds.plan_settle_str));
        } else if (info.planType == 1) {
            holder.plan.setText(fragment.getString(StringIds.plan_leave_str,
                    TimeFormatter.formatRelativeDay(info.leaveTime)));
        } else if (info.planType == 2) {
            // Compares the parsed arrive time in milliseconds with the app's current time; an
            // arrive time equal to now or earlier falls back to the leave day.
            if (AppUtils.parseDate(info.arriveTime).getTime() > LvbanApp.getCurrentTime()) {
                holder.plan.setText(fragment.getString(StringIds.plan_arrive_str,
                        TimeFormatter.formatRelativeDay(info.arriveTime)));
            } else {
                holder.plan.setText(fragment.getString(StringIds.plan_leave_str,
                        TimeFormatter.formatRelativeDay(info.leaveTime)));
            }
        } else {
            holder.plan.setText("");
        }
        // The height is passed as an integer argument to a format string resource.
        holder.height.setText(fragment.getString(StringIds.fs_height, Integer.valueOf(info.height)));
        holder.job.setText(info.job);
        holder.hobby.setText(info.hobby);
        // Hidden by default; only transportType values 1 to 3 show an icon.
        holder.planIcon.setVisibility(ViewGroup.GONE);
        switch (info.transportType) {
            case 1:
                holder.planIcon.setImageResource(DrawableResources.icon_plane);
                holder.planIcon.setVisibility(ViewGroup.VISIBLE);
                break;

            case 2:
                holder.planIcon.setImageResource(DrawableResources.icon_train);
                // 0 is the value of the VISIBLE constant used in the other cases.
                holder.planIcon.setVisibility(0);
                break;

            case 3:
                holder.planIcon.setImageResource(DrawableResources.icon_car);
                holder.planIcon.setVisibility(ViewGroup.VISIBLE);
                break;

            default:
                holder.planIcon.setVisibility(ViewGroup.GONE);
                break;
        }
        // Each flag below sets both branches, so a recycled row never keeps an icon from the entry
        // it showed before.
        if (info.enableDate == 1) {
            holder.enableDate.setVisibility(ViewGroup.VISIBLE);
        } else {
            holder.enableDate.setVisibility(ViewGroup.GONE);
        }
        int j = CareerIconCache.getIconResId(info.careerId);
        // The shown code treats -1 from the career icon cache as "no icon" and hides the view.
        if (j == -1) {
            holder.careerIcon.setVisibility(ViewGroup.GONE);
        } else {
            holder.careerIcon.setImageResource(j);
            holder.careerIcon.setVisibility(ViewGroup.VISIBLE);
        }
        // Only accountType values 2 and 3 select an icon; anything else hides it.
        if (info.accountType == 2) {
            holder.snsIcon.setImageResource(DrawableResources.icon_qq);
            holder.snsIcon.setVisibility(ViewGroup.VISIBLE);
        } else if (info.accountType == 3) {
            holder.snsIcon.setImageResource(DrawableResources.icon_sina);
            holder.snsIcon.setVisibility(ViewGroup.VISIBLE);
        } else {
            holder.snsIcon.setVisibility(ViewGroup.GONE);
        }
        if (info.hasAlbum == 1) {
            holder.albumIcon.setVisibility(ViewGroup.VISIBLE);
        } else {
            holder.albumIcon.setVisibility(ViewGroup.GONE);
        }
        if (info.gameFlag == 1) {
            holder.gameIcon.setVisibility(ViewGroup.VISIBLE);
        } else {
            // 8 is the value of the GONE constant used in the other branches.
            holder.gameIcon.setVisibility(8);
        }
        return view;
    }

}
