/*
 * Feeds a list of game icons to an AdapterView, reusing row views and loading each icon over the
 * network through the shared ApiClient image loader. Each bound icon view carries its game id as a
 * tag and the single click listener set by the caller, so that listener can tell which game was
 * tapped from the clicked view.
 */
package com.mivinex.lvban.module.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.mivinex.lvban.R;
import com.mivinex.lvban.common.helper.ApiClient;

import java.util.List;

public final class GameIconAdapter extends BaseAdapter {
	private List<GameInfo> games;
	private LayoutInflater inflater;
	private ApiClient imageLoader;
	private View.OnClickListener clickListener;

	public GameIconAdapter(Context context, List<GameInfo> list) {
		games = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ApiClient.getInstance(context.getApplicationContext());
	}

	/**
	 * Only a null list yields null; with a list, pos must be within range.
	 */
	private GameInfo getGame(int pos) {
		return games != null ? games.get(pos) : null;
	}

	public final void setClickListener(View.OnClickListener li) {
		clickListener = li;
	}

	/**
	 * A null list is ignored and the previous data is kept.
	 */
	public final void setGames(List<GameInfo> li) {
		if (li != null) {
			games = li;
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return games != null ? games.size() : 0;
	}

	@Override
	public final Object getItem(int pos) {
		return getGame(pos);
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		NetworkImageView iconView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_game_icon, parent, false);
			iconView = (NetworkImageView) convertView.findViewById(R.id.iv_icon);
			// The row's tag holds its NetworkImageView so recycled rows skip findViewById.
			convertView.setTag(iconView);
		} else {
			iconView = (NetworkImageView) convertView.getTag();
		}
		GameInfo info = getGame(position);
		if (info != null) {
			// The boxed game id on the icon view is what distinguishes rows for the shared click
			// listener.
			iconView.setTag(Long.valueOf(info.gameId));
			iconView.setImageUrl(info.icon, imageLoader.getImageLoader());
			iconView.setOnClickListener(clickListener);
		} else {
			// Clears the listener a recycled row may still carry from an earlier game.
			iconView.setOnClickListener(null);
		}
		return convertView;
	}

}
