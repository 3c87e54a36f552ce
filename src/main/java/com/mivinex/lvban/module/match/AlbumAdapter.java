/*
 * Grid adapter that shows one page of album thumbnails. It copies the given URL list, inflates
 * item_album_contact cells and hands each cell's ImageView to the shared ImageFetcher, which the
 * constructor prepares and starts. setImageWidth must be called before the grid first asks for
 * views, because the square size is applied only when a cell is inflated.
 */
package com.mivinex.lvban.module.match;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public final class AlbumAdapter extends BaseAdapter {
    private ArrayList<String> photos = new ArrayList<String>();
    private LayoutInflater inflater;
    private ImageFetcher imageFetcher;
    private int imageWidth;

    public AlbumAdapter(Context context, List<String> photos) {
        // Copies the references, so later additions or removals in the caller's list (such as a
        // subList view) don't reach this adapter.
        this.photos.addAll(photos);
        inflater = LayoutInflater.from(context.getApplicationContext());
        imageFetcher = ImageFetcher.getInstance(context.getApplicationContext());
        imageFetcher.prepare();
        imageFetcher.start();
    }

    /**
     * A width of 0 or less leaves cells at the layout's own size.
     */
    public final void setImageWidth(int imageWidth) {
        Logger.debug("AlbumAdapter", "setImageWidth width:" + imageWidth);
        this.imageWidth = imageWidth;
    }

    @Override
    public final int getCount() {
        return photos != null ? photos.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        return photos != null ? photos.get(i) : null;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imageView;

        // The ImageView is kept as the view's tag so recycled cells skip findViewById. Recycled
        // cells keep the size they were given when first inflated.
        if (view == null) {
            view = inflater.inflate(LayoutIds.item_album_contact, viewGroup, false);
            imageView = (ImageView) view.findViewById(ViewIds.iv_album);

            if (imageWidth > 0) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = imageWidth;
                params.height = imageWidth;
                imageView.setLayoutParams(params);
            }
            view.setTag(imageView);
        } else {
            imageView = (ImageView) view.getTag();
        }

        String photoUrl = null;
        if (photos != null) {
            photoUrl = photos.get(i);
        }

        if (!TextUtils.isEmpty(photoUrl)) {
            // The thumbnail form is asked for by suffix: "a/b" becomes "a/b_s.jpg", and a URL
            // already ending that way is left alone. For an empty or null URL nothing is loaded,
            // and nothing here clears the cell's earlier image.
            if (!photoUrl.endsWith("_s.jpg")) {
                photoUrl += "_s.jpg";
            }
            imageFetcher.loadImage(photoUrl, imageView, 1);
        }

        return view;
    }
}
