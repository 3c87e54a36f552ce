/*
 * Caches the icon ImageView of one EmotionAdapter cell, stored as the cell view's tag.
 */
package com.mivinex.lvban.emotion.adapter;

import android.widget.ImageView;

final class ViewHolder {
    ImageView icon;
    final EmotionAdapter adapter;

    ViewHolder(EmotionAdapter emotionadapter) {
        adapter = emotionadapter;
    }
}
