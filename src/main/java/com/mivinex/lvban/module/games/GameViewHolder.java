/*
 * Holds one game row's views. GameListAdapter.getView fills it when the row is inflated and stores
 * it as the row's tag for reuse.
 */
package com.mivinex.lvban.module.games;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

final class GameViewHolder {

	final GameListAdapter adapter;

	public NetworkImageView logo;
	public TextView title;
	public ImageView downloadButton;
	public TextView openButton;
	public TextView countText;

	GameViewHolder(GameListAdapter adapter) {
		this.adapter = adapter;
	}
}
