/*
 * Caches one chat row's child views, looked up once by ChatListAdapter.bindView and stored in the
 * row's tag.
 */
package com.mivinex.lvban.module.chat;

import android.widget.ImageView;
import android.widget.TextView;

final class ChatViewHolder {

	ChatViewHolder(ChatListAdapter adapter) {
		this.adapter = adapter;
	}

	final ChatListAdapter adapter;

	ImageView photo;
	ImageView photoForeground;

	TextView timeView;
	TextView nicknameView;
	TextView messageView;
	TextView countView;
}
