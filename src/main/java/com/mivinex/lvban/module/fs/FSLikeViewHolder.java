/*
 * Caches the child views of one like-list row; FSLikeAdapter creates it on a view's first bind,
 * keeps it in the view's tag and reuses it afterwards.
 */
package com.mivinex.lvban.module.fs;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

final class FSLikeViewHolder {
	final FSLikeAdapter adapter;

	FSLikeViewHolder(FSLikeAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView avatarView;
	TextView ageView;
	TextView heightView;
	View infoLayout;
	ImageView careerIcon;
	ImageView snsIcon;
	ImageView albumIcon;
	ImageView gameIcon;
	View timeLayout;
	Chronometer timeChronometer;
	ImageView likeIcon;
	TextView successTimeView;
}
