package com.mivinex.lvban.module.plan;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

import java.util.List;

/**
 * The region list of RegionActivity: hot cities first, then the rest by pinyin, each section
 * titled on its first row. Sections as the SideBar numbers them: 0 the "我的位置" header (list
 * position 0), 1 hot cities, 2 to 27 the letters A to Z; positions count the header.
 */
final class RegionAdapter extends BaseAdapter implements SectionIndexer {
	private final LayoutInflater inflater;
	final RegionActivity activity;
	private List<Region> regions;

	RegionAdapter(Context context, RegionActivity activity, List<Region> regions) {
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
		this.regions = regions;
	}

	final void setRegions(List<Region> regions) {
		this.regions = regions;
	}

	final Region getRegion(int index) {
		return regions != null && index >= 0 && index < regions.size() ? regions.get(index) : null;
	}

	/**
	 * 1 for a hot city, 2 to 27 for the first letter of the short pinyin, -1 for anything else.
	 */
	private static int sectionOf(Region region) {
		if (region.hotFlag == 1) {
			return 1;
		}
		if (!TextUtils.isEmpty(region.shortPinyin)) {
			char c = Character.toUpperCase(region.shortPinyin.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return c - 'A' + 2;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return regions == null ? 0 : regions.size();
	}

	@Override
	public Object getItem(int position) {
		return getRegion(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.item_region_list, parent, false);
		}
		TextView catalog = (TextView) convertView.findViewById(ViewIds.catalog_region);
		TextView name = (TextView) convertView.findViewById(ViewIds.tv_region);
		Region region = regions.get(position);
		int section = sectionOf(region);
		if (position == 0 || section != sectionOf(regions.get(position - 1))) {
			catalog.setText(section == 1 ? "热门城市" : section < 0 ? "#" : String.valueOf((char) ('A' + section - 2)));
			catalog.setVisibility(View.VISIBLE);
		} else {
			catalog.setVisibility(View.GONE);
		}
		name.setText(region.name);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section <= 0) {
			return 0;
		}
		for (int i = 0; i < getCount(); i++) {
			if (sectionOf(regions.get(i)) == section) {
				return i + 1;
			}
		}
		return ListView.INVALID_POSITION;
	}

	@Override
	public int getSectionForPosition(int position) {
		Region region = getRegion(position - 1);
		return region == null ? 0 : Math.max(sectionOf(region), 0);
	}
}
