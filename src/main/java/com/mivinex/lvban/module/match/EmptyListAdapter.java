package com.mivinex.lvban.module.match;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivinex.lvban.LayoutIds;

final class EmptyListAdapter extends BaseAdapter {
	final MatchFragment fragment;

	private int itemCount = 1;
	private int emptyHeight = 0;

	private EmptyListAdapter(MatchFragment fragment) {
		this.fragment = fragment;
	}

	EmptyListAdapter(MatchFragment fragment, byte ignored) {
		this(fragment);
	}

	@Override
	public final int getCount() {
		return itemCount;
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = fragment.inflater.inflate(
					LayoutIds.item_match_list_empty, parent, false);
			// The height comes from the first measured parent and is reused afterwards; while it
			// is still zero it is read again whenever a row is inflated.
			if (emptyHeight == 0) {
				emptyHeight = parent.getMeasuredHeight();
			}
			convertView.setMinimumHeight(emptyHeight);
		}
		return convertView;
	}
}
