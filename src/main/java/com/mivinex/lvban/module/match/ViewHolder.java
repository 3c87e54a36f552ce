/*
 * Caches one match row's child views so getView can rebind a recycled row without looking them up
 * again; the byte constructor argument is never read.
 */
package com.mivinex.lvban.module.match;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    ImageView photo;
    TextView nickname;
    ImageView photoForeground;
    TextView plan;
    TextView age;
    TextView job;
    TextView height;
    TextView hobby;
    ImageView enableDate;
    ImageView planIcon;
    ImageView careerIcon;
    ImageView albumIcon;
    ImageView snsIcon;
    ImageView gameIcon;
    final MatchFragment fragment;

    private ViewHolder(MatchFragment fragment) {
        this.fragment = fragment;
    }

    ViewHolder(MatchFragment fragment, byte ignored) {
        this(fragment);
    }

}
