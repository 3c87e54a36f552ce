/*
 * Shows theme choices as a grid of exactly nine cells, whatever the list size. Each icon is loaded
 * through the activity's image loader, and the cell at the selected position gets a highlight
 * background.
 */
package com.mivinex.lvban.module.date;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

import java.util.List;

final class DateThemeAdapter extends BaseAdapter {
	final DatePublishActivity activity;

	private List<DateTheme> themes;

	/**
	 * -1 means no cell is highlighted, because no position equals it.
	 */
	private int selectedPosition = -1;

	public DateThemeAdapter(DatePublishActivity activity, List list) {
		this.activity = activity;
		themes = list;
	}

	public final void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public final DateTheme getTheme(int position) {
		if (themes != null && position >= 0 && position < themes.size()) {
			return themes.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		// Fixed at 9, so positions past the end of the list still get a cell, which getView fills
		// with a placeholder and empty text.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		return getTheme(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DateThemeHolder holder;
		if (view == null) {
			view = activity.inflater.inflate(LayoutIds.item_date_theme, parent,
					false);
			holder = new DateThemeHolder(this);
			holder.icon = (NetworkImageView) view.findViewById(ViewIds.iv_theme_icon);
			holder.name = (TextView) view.findViewById(ViewIds.tv_theme_name);
			view.setTag(holder);
		} else {
			holder = (DateThemeHolder) view.getTag();
		}
		// The default and error images are set on every bind, so a recycled cell always has the
		// same placeholder.
		holder.icon.setDefaultImageResId(DrawableResources.icon_date_type);
		holder.icon.setErrorImageResId(DrawableResources.icon_date_type);
		DateTheme theme = getTheme(position);
		// Cells without a theme get a placeholder URL, and their name text is cleared.
		if (theme != null) {
			holder.icon.setImageUrl(theme.icon, activity.apiClient.getImageLoader());
			holder.name.setText(theme.title);
		} else {
			holder.icon.setImageUrl("http://localhost", activity.apiClient.getImageLoader());
			holder.name.setText("");
		}

		// Both branches set a background, so a recycled cell never keeps the highlight from its
		// previous position.
		if (position == selectedPosition) {
			view.setBackgroundResource(DrawableResources.bg_gridview_p);
		} else {
			view.setBackgroundResource(DrawableResources.selector_date_theme);
		}

		return view;
	}
}
