/*
 * Supplies the home banner pages. It inflates one ImageView for each entry in
 * HomeActivity.navImages when the pager asks for it and removes it when the pager drops it.
 */
package com.mivinex.lvban.main;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivinex.lvban.LayoutIds;

final class HomeImagePagerAdapter extends PagerAdapter
{
	final HomeActivity activity;
	private LayoutInflater inflater;

	public HomeImagePagerAdapter(HomeActivity activity)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(activity.getApplicationContext());
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public final int getCount()
	{
		return HomeActivity.navImages.length;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position)
	{
		// The inflated root is cast straight to ImageView, so item_home_image must have an
		// ImageView as its root.
		View view = inflater.inflate(LayoutIds.item_home_image, null);
		((ImageView) view).setImageResource(HomeActivity.navImages[position]);
		container.addView(view, 0);
		return view;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return view == object;
	}
}
