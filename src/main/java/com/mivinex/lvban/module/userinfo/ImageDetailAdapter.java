/*
 * Pages a list of image URLs in a ViewPager, one inflated layout per page, and hands each image
 * load to ImageDetailActivity.showImage. Each page's layout is cached in the activity's viewCache
 * under its position. When the page is destroyed, the layout is fetched back from that cache and
 * its bitmap is recycled if the activity's bitmaps list holds it. So instantiateItem must have
 * cached a position before destroyItem runs for it.
 */
package com.mivinex.lvban.module.userinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

import java.util.ArrayList;

/**
 * 图片详情Adapter
 */
final class ImageDetailAdapter extends PagerAdapter {
    /**
     * The adapter reads and changes the activity's viewCache, bitmaps and screen sizes, so that
     * state is shared with the activity.
     */
    final ImageDetailActivity activity;

    private LayoutInflater inflater;
    private ArrayList<String> imageUrls;

    /**
     * The list is stored as given, not copied, so later changes by the caller change getCount.
     */
    public ImageDetailAdapter(ImageDetailActivity activity, ArrayList imageurls) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        imageUrls = imageurls;
    }

    @Override
    public final void destroyItem(ViewGroup container, final int position, Object object) {
        // The layout comes from the activity cache by position, not from object, so the entry put
        // in instantiateItem must still be present here.
        View imageLayout = (View) activity.viewCache.get(position);
        ImageView imageView = (ImageView) imageLayout.findViewWithTag("image");
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Log.d("ImageActivity", "destroyItem");
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            // Only bitmaps the activity tracks are recycled, and each is removed from that list
            // first so it is not recycled twice.
            if (activity.bitmaps.contains(bmp)) {
                activity.bitmaps.remove(bmp);
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        // Dropping the cache entry lets a later instantiateItem for this position store a fresh
        // layout.
        activity.viewCache.remove(position);
        ((ViewPager) container).removeView(imageLayout);
    }

    @Override
    public final int getCount() {
        // A null list gives zero pages.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup view, final int position) {
        // The layout is not attached here because addView below adds it at index 0.
        View imageLayout = inflater.inflate(LayoutIds.item_image_detail, view, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(ViewIds.iv_detail);
        ProgressBar bar = (ProgressBar) imageLayout.findViewById(ViewIds.progress_bar_horizontal);
        TextView text = (TextView) imageLayout.findViewById(ViewIds.tv_progress);
        //用tag标示
        imageView.setTag("image");
        text.setTag("text");
        bar.setTag("progress");
        ((ViewPager) view).addView(imageLayout, 0);
        //缓存
        activity.viewCache.put(position, imageLayout);

        // Example: "a/b_s.jpg" keeps that name as the small image and gives "a/b" as the large
        // one. "a/b.jpg" is used as the large image and "a/b.jpg_s.jpg" as the small one.
        String smallImg = imageUrls.get(position);
        String lageImg;
        if (smallImg.endsWith("_s.jpg")) {
            lageImg = smallImg.replace("_s.jpg", "");
        } else {
            lageImg = smallImg;
            smallImg = smallImg + "_s.jpg";
        }

            // The image view is capped at the screen size the activity recorded.
            imageView.setMaxWidth(activity.screenWidth);
            imageView.setMaxHeight(activity.screenHeight);
            ImageDetailActivity.showImage(activity, imageView, lageImg, smallImg, position);
        return imageLayout;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the layout itself as the page key, so an identity check matches
        // them.
        return view == object;
    }
}
