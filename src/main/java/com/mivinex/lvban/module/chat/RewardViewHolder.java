/*
 * Caches one reward row's child views, filled once by RewardAdapter.bindView and kept in the row's
 * tag.
 */
package com.mivinex.lvban.module.chat;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class RewardViewHolder {
    final RewardActivity activity;
    ImageView icon;
    TextView titleView;
    TextView contentView;
    Button actionButton;

    RewardViewHolder(RewardActivity activity) {
        this.activity = activity;
    }

}
