/*
 * Binds a list of GameInfo to list rows, reusing inflated rows through GameViewHolder. Each row
 * shows a logo, a title and a count, plus either a download or an open button depending on whether
 * the game's package is installed. The visible button carries the row position as its tag, so the
 * shared click listener can find the game.
 */
package com.mivinex.lvban.module.games;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;

import java.util.List;

public final class GameListAdapter extends BaseAdapter {

	private List<GameInfo> games;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private ImageLoader imageLoader;

	public GameListAdapter(List<GameInfo> games, LayoutInflater inflater,
			ImageLoader imageLoader) {
		this.games = games;
		this.inflater = inflater;
		this.imageLoader = imageLoader;
	}

	/**
	 * Call this before the first getView. The listener is copied onto buttons only when a row is
	 * inflated, so rows built earlier keep the old listener.
	 */
	public final void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Null is ignored, and the current list stays.
	 */
	public final void setGames(List<GameInfo> games) {
		if (games != null) {
			this.games = games;
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return (games != null) ? games.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Positions at or past the end give null here, while getView indexes the list directly.
		return (games != null && position < games.size()) ? games
				.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		GameViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.item_game_list,
					parent,
					false);
			holder = new GameViewHolder(this);
			holder.logo = (NetworkImageView) convertView
					.findViewById(ViewIds.iv_game_logo);
			holder.title = (TextView) convertView
					.findViewById(ViewIds.tv_game_title);
			holder.countText = (TextView) convertView
					.findViewById(ViewIds.tv_game_num);
			holder.downloadButton = (ImageView) convertView
					.findViewById(ViewIds.btn_game_download);
			holder.openButton = (TextView) convertView
					.findViewById(ViewIds.btn_game_open);

			holder.downloadButton.setOnClickListener(clickListener);
			holder.openButton.setOnClickListener(clickListener);

			convertView.setTag(holder);
		} else {
			holder = (GameViewHolder) convertView.getTag();
		}

		// On a recycled row every field below is set again, so no value from the row's earlier
		// game remains.
		GameInfo game = games.get(position);

		holder.logo.setImageUrl(game.logo, imageLoader);
		holder.title.setText(game.title);
		holder.countText.setText(convertView.getContext().getString(
				StringIds.disc_game_num,
				game.num));

		// flag 1 puts the new-item icon at the right of the title. Any other value clears it,
		// which matters because a recycled row may still show it.
		if (game.flag == 1) {
			holder.title.setCompoundDrawablesWithIntrinsicBounds(0,
					0,
					DrawableResources.icon_new,
					0);
		} else {
			holder.title.setCompoundDrawablesWithIntrinsicBounds(0,
					0,
					0,
					0);
		}

		// Only the visible button gets the position tag. The check runs on every bind, so a row
		// switches buttons after an install on its next redraw.
		if (GameManager
				.isPackageInstalled(parent.getContext(), game.pkgName)) {
			holder.openButton.setTag(position);
			holder.downloadButton.setVisibility(View.GONE);
			holder.openButton.setVisibility(View.VISIBLE);
		} else {
			holder.downloadButton.setTag(position);
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.openButton.setVisibility(View.GONE);
		}

		return convertView;
	}

}
