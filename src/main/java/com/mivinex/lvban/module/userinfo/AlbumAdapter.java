/*
 * Backs the profile album grid from one flat list of paths. Index 0 holds the main photo and the
 * following indexes hold the extra photos. A trailing add cell appears while there are fewer than
 * 9 paths. getView loads each photo's thumbnail through the activity's albumLoader, and the add
 * cell gets an AddPhotoClickListener so a tap records its position and opens the activity's
 * dialog.
 */
package com.mivinex.lvban.module.userinfo;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

import java.util.ArrayList;
import java.util.List;

final class AlbumAdapter extends BaseAdapter {
    final EditActivity activity;
    /**
     * Order matters: slot 0 is always the main photo passed to the constructor, and the rest
     * follow in the order of the given list.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * The main photo URL is added even when it is null or empty; getView then leaves that cell
     * without a loaded thumbnail.
     */
    public AlbumAdapter(EditActivity editActivity, String mainPhotoUrl, List<String> photos) {
        activity = editActivity;
        imagePaths.add(mainPhotoUrl);
        imagePaths.addAll(photos);
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by a caller show in the
     * grid after the next refresh.
     */
    public final ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    @Override
    public final int getCount() {
        if (imagePaths != null) {
            if (imagePaths.size() < 9) {
                return imagePaths.size() + 1;
            } else {
                return imagePaths.size();
            }
        }
        return 1;
    }

    @Override
    public final Object getItem(int position) {
        // The add cell has no backing path, so it returns null.
        if (imagePaths != null && position < imagePaths.size()) {
            return imagePaths.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.inflater.inflate(LayoutIds.item_album, parent, false);
        }

        ImageView iv = (ImageView) convertView.findViewById(ViewIds.iv_album);
        ImageButton imbtn = (ImageButton) convertView.findViewById(ViewIds.imbtn_album_del);
        ImageButton cameraImgbtn = (ImageButton) convertView.findViewById(ViewIds.imbtn_camera);
        // Recycled views may still carry the add cell's listener, so each cell first clears it and
        // only the add branch sets it again.
        iv.setOnClickListener(null);
        iv.setClickable(false);
        if (imagePaths != null && position == 0) {
            imbtn.setVisibility(View.GONE);
            cameraImgbtn.setVisibility(View.GONE);
            String url = imagePaths.get(position);
            if (activity.albumLoader != null && !TextUtils.isEmpty(url)) {
                // Thumbnails are looked up under the "_s.jpg" form of the URL. For example,
                // "p/123" becomes "p/123_s.jpg", and a URL that already ends that way is left
                // unchanged.
                if (!url.endsWith("_s.jpg")) url = url + "_s.jpg";
                iv.setImageDrawable(activity.albumLoader.loadThumb(url));
            }
        } else if (imagePaths != null && position < imagePaths.size()) {
            cameraImgbtn.setVisibility(View.GONE);
            imbtn.setVisibility(View.GONE);
            String url = imagePaths.get(position);
            if (activity.albumLoader != null && !TextUtils.isEmpty(url)) {
                if (!url.endsWith("_s.jpg")) url = url + "_s.jpg";
                iv.setImageDrawable(activity.albumLoader.loadThumb(url));
            }
        } else {
            cameraImgbtn.setVisibility(View.GONE);
            imbtn.setVisibility(View.GONE);
            iv.setImageResource(DrawableResources.selector_btn_album_add);
            iv.setOnClickListener(new AddPhotoClickListener(this, position));
        }

        return convertView;
    }
}
