/*
 * Supplies the screenshot images for GameDetailActivity, one NetworkImageView per URL, borrowing
 * the activity's inflater and its apiManager image loader. The URL list can be swapped through
 * setImageUrls, which triggers a redraw.
 */
package com.mivinex.lvban.module.games;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.mivinex.lvban.R;
import com.mivinex.lvban.common.logging.Logger;

import java.util.List;

final class GameImageAdapter extends BaseAdapter {
	
	final GameDetailActivity activity;
	private List<String> imageUrls;
	
	public GameImageAdapter(GameDetailActivity activity, List list) {
		this.activity = activity;
		this.imageUrls = list;
	}

	/**
	 * Returns null only when no list is set; positions are not range-checked.
	 */
	private String getImageUrl(int pos) {
		return imageUrls != null ? imageUrls.get(pos) : null;
	}

	public final void setImageUrls(List<String> li) {
		// A null list is ignored so the current images stay.
		if (li != null) {
			imageUrls = li;
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return imageUrls != null ? imageUrls.size() : 0;
	}

	@Override
	public final Object getItem(int pos) {
		return getImageUrl(pos);
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		NetworkImageView imgView = null;
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.item_game_image, parent, false);
			imgView = (NetworkImageView) convertView.findViewById(R.id.iv_game);
			// Caches the image view in the row tag so recycled rows reuse it.
			convertView.setTag(imgView);
		} else {
			imgView = (NetworkImageView) convertView.getTag();
		}
		String url = getImageUrl(position);
		Logger.debug("GameDetailActivity", "ImageAdapter getView:" + url);
		// Binding on every call replaces whatever image a recycled row was showing.
		imgView.setImageUrl(url, activity.apiManager.getImageLoader());

		return convertView;
	}

}
