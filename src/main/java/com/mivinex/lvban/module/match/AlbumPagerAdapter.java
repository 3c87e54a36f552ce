/*
 * Splits a photo URL list into pages of four and shows each page as a four-column GridView backed
 * by its own AlbumAdapter. The constructor fixes the page count and one column width shared by all
 * pages. instantiateItem builds a page and tags its grid with the page index. Grid clicks come
 * back to onItemClick, which turns page and cell into an index into the full photo list, shifted
 * past the main photo, and forwards it to the listener given to setOnItemClickListener.
 */
package com.mivinex.lvban.module.match;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DimenResIds;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public final class AlbumPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

    private ArrayList<String> photos = new ArrayList<String>();
    private Context context;
    private LayoutInflater inflater;
    private int columnWidth;

    private int pageCount;
    private AdapterView.OnItemClickListener itemClickListener;

    public AlbumPagerAdapter(Activity activity, List<String> photos) {
        context = activity.getApplicationContext();
        inflater = LayoutInflater.from(context);
        this.photos.addAll(photos);
        // Ceiling division by four: 9 photos give 2 full pages plus 1 for the remainder, so 3
        // pages. An empty list gives 0 pages.
        pageCount = this.photos.size() / 4;
        if (this.photos.size() % 4 > 0) {
            pageCount += 1;
        }
        Logger.debug("AlbumPagerAdatper", "page count:" + pageCount);

        // The space taken by the padding on both sides and by the switch button with its two
        // margins, together with the spacing t, goes to computeItemWidth to get the width of each
        // of four columns.
        int t = (int)context.getResources().getDimension(DimenResIds.item_album_space);
        int padding = (int)context.getResources().getDimension(DimenResIds.item_albumly_padding);
        int width = padding * 2 + (int)context.getResources().getDimension(DimenResIds.item_album_switch_width);
        width += (int)context.getResources().getDimension(DimenResIds.item_album_switch_margin) * 2;
        columnWidth = AppUtils.computeItemWidth(activity, width, t, 4);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        GridView gridView;
        // The page is inflated without a parent and added to the container at the end of this
        // method. The same view is returned as the page key, which isViewFromObject compares by
        // identity.
        View view = inflater.inflate(LayoutIds.item_album_pager, null, false);
        gridView = (GridView) view.findViewById(ViewIds.ly_grid_album);
        gridView.setNumColumns(4);
        gridView.setColumnWidth(columnWidth);

        // The height is one square row plus the grid's vertical padding, since a page never holds
        // more than four cells.
        int height = columnWidth + gridView.getPaddingTop() + gridView.getPaddingBottom();
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);

        // With 9 photos, page 2 gets startIndex 8 and endIndex min(9, 12) = 9, so it shows a
        // single photo.
        int startIndex = position * 4;
        int endIndex = Math.min(photos.size(), startIndex + 4);
        // subList is a view of photos; AlbumAdapter copies its elements right away.
        AlbumAdapter adapter = new AlbumAdapter(context, photos.subList(startIndex, endIndex));
        adapter.setImageWidth(columnWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // onItemClick reads this tag to know which page the clicked grid belongs to.
        gridView.setTag(Integer.valueOf(position));

        container.addView(view, 0);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug("AlbumPagerAdatper", "onItemClick position:" + position);

        // A click is dropped when no listener is set or the grid has no Integer tag.
        if (itemClickListener != null) {
            Object obj = parent.getTag();
            if (obj instanceof Integer) {
                // For example, cell 2 on page 1 becomes 1 * 4 + 2 + 1 = 7.
                int page = ((Integer)obj).intValue();
                // Shifted by one because the main photo comes before the album images.
                itemClickListener.onItemClick(parent, view, page * 4 + position + 1, id);
            }
        }
    }
}
