/*
 * Backs one page of the emotion picker grid with a fixed 24 cells: up to 23 emotions copied from
 * the given list starting at columnStart, then the helper's delete entry in the last cell. Cells
 * past the copied emotions get no item and show an empty image. Each cell's image comes from
 * EmotionHelper.getDrawable, so it shares that helper's cache.
 */
package com.mivinex.lvban.emotion.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.emotion.EmotionHelper;
import com.mivinex.lvban.module.chat.EmotionInfo;

import java.util.ArrayList;
import java.util.List;

public final class EmotionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<EmotionInfo> emotions = null;
    private int startIndex = 0;
    private EmotionHelper helper;
    private int count = 0;

    public EmotionAdapter(Context context, List<EmotionInfo> infos, int columnStart) {
        this.helper = EmotionHelper.getInstance(context);
        this.inflater = LayoutInflater.from(context);
        emotions = new ArrayList<EmotionInfo>();
        if (infos != null) {
            // subList needs columnStart no greater than infos.size(). Example: 30 emotions and
            // columnStart 23 copy indexes 23 to 29, so cells 0 to 6 are filled and cells 7 to 22
            // stay empty.
            emotions.addAll(infos.subList(columnStart, Math.min(infos.size(), columnStart + 23)));
        }
        startIndex = columnStart;
        // Fixed at 24 however many emotions were copied, so position 23 is always the delete cell.
        count = 24;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final Object getItem(int position) {
        EmotionInfo emotionInfo = null;
        if (position == count - 1) {
            emotionInfo = helper.getDeleteEmotion();
        } else if (emotions != null && emotions.size() > position) {
            emotionInfo = emotions.get(position);
        }
        return emotionInfo;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        EmotionInfo emotionInfo = (EmotionInfo) getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.expression_item, viewGroup, false);
            holder = new ViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(ViewIds.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (emotionInfo != null) {
            Drawable drawable = helper.getDrawable(emotionInfo);
            holder.icon.setImageDrawable(drawable);
        } else {
            // Cleared explicitly because a recycled convertView may still hold the previous cell's
            // image.
            holder.icon.setImageDrawable(null);
        }
        return convertView;
    }
}
