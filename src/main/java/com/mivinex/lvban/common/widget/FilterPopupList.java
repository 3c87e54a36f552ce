/*
 * Wraps a PopupWindow with three filter items, shown as a drop-down under a given view. Each tap
 * reports a code to the LoadListener and then closes the popup; with no listener set, the popup
 * still closes.
 */
package com.mivinex.lvban.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.mivinex.lvban.ColorResIds;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

public final class FilterPopupList implements android.view.View.OnClickListener
{
	/**
	 * A null context is rejected at once, because inflating the layout and loading the background
	 * drawable both need it. The transparent background and the outside-touchable flag let a touch
	 * outside close the popup.
	 */
	public FilterPopupList(Context context)
	{
		if (null == context)
		{
			throw new NullPointerException("PopupDropList get a Null Context");
		}
			
		inflater	= LayoutInflater.from(context);
		View view	= inflater.inflate(LayoutIds.popup_filter, null);
		
		allView = (TextView) view.findViewById(ViewIds.tv_filter_all);
		maleView = (TextView) view.findViewById(ViewIds.tv_filter_male);
		femaleView = (TextView) view.findViewById(ViewIds.tv_filter_female);
		allView.setOnClickListener(this);
		maleView.setOnClickListener(this);
		femaleView.setOnClickListener(this);
		
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ColorResIds.item_transparent));
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	
	/**
	 * All three click handlers are cleared as well, so after this the items no longer respond if
	 * the popup is shown again.
	 */
	public final void dismissPopup()
	{
		popupWindow.dismiss();
		allView.setOnClickListener(null);
		maleView.setOnClickListener(null);
		femaleView.setOnClickListener(null);
	}
	
	public final void showAt(View view)
	{
		popupWindow.showAsDropDown(view);
	}
	
	public final void setListener(LoadListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Codes: tv_filter_all gives 0, tv_filter_male gives 1 and tv_filter_female gives 2.
	 */
	@Override
	public final void onClick(View v)
	{
		if (v.getId() == ViewIds.tv_filter_all)
		{
			if (null != listener)
			{
				listener.onSelected(0);
			}
		}
		else if (v.getId() == ViewIds.tv_filter_male)
		{
			if (null != listener)
			{
				listener.onSelected(1);
			}
		}
		else if (v.getId() == ViewIds.tv_filter_female)
		{
			if (null != listener)
			{
				listener.onSelected(2);
			}
		}
		popupWindow.dismiss();
	}

	private	TextView				allView;
	private	TextView				maleView;
	private	TextView				femaleView;
	private	LayoutInflater			inflater;
	private PopupWindow				popupWindow;
	private	LoadListener			listener;
}
