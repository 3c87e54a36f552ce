/*
 * Pager adapter that shows one full-height ImageView for each entry of
 * NavigationActivity.guideImages. Each view is inflated with the activity's inflater and removed
 * again when the pager destroys its page.
 */
package com.mivinex.lvban.main;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivinex.lvban.LayoutIds;

final class NavigationAdapter extends PagerAdapter {
	
	final NavigationActivity activity;

	NavigationAdapter(NavigationActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the one-argument
	 * constructor.
	 */
	NavigationAdapter(NavigationActivity activity, byte unused) {
		this(activity);
	}

    /**
     * Pages are removed from the container when the pager destroys them.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return NavigationActivity.guideImages.length;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, because the view is added to the container below at index 0.
        ImageView imageView = (ImageView) this.activity.inflater.inflate(
        		LayoutIds.item_home_image, container, false);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Only the height is forced to MATCH_PARENT; the width keeps the value from the layout.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(NavigationActivity.guideImages[position]);
        ((ViewPager) container).addView(imageView, 0);
        return imageView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page object, so an identity comparison is
        // enough.
        return view == object;
    }

}
