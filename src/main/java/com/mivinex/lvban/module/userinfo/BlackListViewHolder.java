/*
 * Caches one blacklist row's views; BlackListAdapter fills it on first bind and stores it in the
 * row view's tag.
 */
package com.mivinex.lvban.module.userinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class BlackListViewHolder {

	final BlackListActivity activity;

	BlackListViewHolder(BlackListActivity activity) {
		this.activity = activity;
	}

	ImageView photo;

	TextView time;

	View opLayer;
	TextView infoView;
	TextView reportView;
	TextView revertView;

}
