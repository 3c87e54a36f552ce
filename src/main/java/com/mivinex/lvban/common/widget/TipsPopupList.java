/*
 * Builds a drop-down PopupWindow under a given view. Tapping the tips item reports 0 and the intro
 * item reports 1 to the LoadListener, and the popup closes after any tap it handles.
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

/**
 * Drop-down popup with tips and intro items
 */
public final class TipsPopupList implements android.view.View.OnClickListener
{
	/**
	 * A null context is rejected before inflating. The transparent background with outside touch
	 * enabled lets a touch outside close the popup.
	 */
	public TipsPopupList(Context context)
	{
		if (null == context)
		{
			throw new NullPointerException("PopupDropList get a Null Context");
		}
			
		inflater	= LayoutInflater.from(context);
		View view	= inflater.inflate(LayoutIds.popup_fs, null);
		
		tipsView	= (TextView) view.findViewById(ViewIds.tv_fs_tips);
		introView	= (TextView) view.findViewById(ViewIds.tv_fs_intro);
		tipsView.setOnClickListener(this);
		introView.setOnClickListener(this);
		
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ColorResIds.item_transparent));
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	
	/**
	 * This only hides the window; the item click handlers stay attached, so the same instance can
	 * be shown again with working items.
	 */
	public final void dismissPopup()
	{
		popupWindow.dismiss();
	}
	
	public final void showAt(View view)
	{
		popupWindow.showAsDropDown(view);
	}
	
	public final void setListener(LoadListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (v.getId() == ViewIds.tv_fs_tips)
		{
			if (null != listener)
			{
				listener.onSelected(0);
			}
		}
		else if (v.getId() == ViewIds.tv_fs_intro)
		{
			if (null != listener)
			{
				listener.onSelected(1);
			}
		}
		// Closes even when no listener is set.
		popupWindow.dismiss();
	}

	private	TextView				tipsView;
	private	TextView				introView;
	private	LayoutInflater			inflater;
	private PopupWindow				popupWindow;
	private	LoadListener			listener;
}
