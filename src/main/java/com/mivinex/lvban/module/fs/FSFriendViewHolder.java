/*
 * Caches the child views of one friend-list row; FSFriendAdapter stores it as the row's tag so it
 * can refill a recycled row without new lookups.
 */
package com.mivinex.lvban.module.fs;

import android.widget.ImageView;
import android.widget.TextView;

final class FSFriendViewHolder {
	final FSFriendAdapter adapter;

	FSFriendViewHolder(FSFriendAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView photoView;
	TextView nicknameView;
	TextView ageView;
	TextView jobView;
	TextView heightView;
	TextView hobbyView;
	ImageView careerIcon;
	ImageView snsIcon;
	ImageView albumIcon;
	ImageView gameIcon;
	ImageView likeIcon;
}
