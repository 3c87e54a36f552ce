/*
 * Wraps a PopupWindow holding a single clear item, shown as a drop-down under a given view. A tap
 * on the item reports code 10 to the LoadListener, and any tap handled here closes the popup.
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
 * Drop-down popup offering a single clear item
 */
public final class ClearPopupList implements android.view.View.OnClickListener
{
	/**
	 * A null context is rejected, since the inflater and the drawable lookup both need it. The
	 * transparent background plus the outside-touchable flag let a touch outside close the popup.
	 */
	public ClearPopupList(Context context)
	{
		if (null == context)
		{
			throw new NullPointerException("PopupDropList get a Null Context");
		}
			
		inflater	= LayoutInflater.from(context);
		View view	= inflater.inflate(LayoutIds.popup_fs_ntf, null);
		
		clearView = (TextView) view.findViewById(ViewIds.tv_fs_clear);
		clearView.setOnClickListener(this);
		
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ColorResIds.item_transparent));
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	
	/**
	 * This also detaches the click handler, so the item does nothing if this instance is shown
	 * again.
	 */
	public final void dismissPopup()
	{
		popupWindow.dismiss();
		clearView.setOnClickListener(null);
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
		if (v.getId() == ViewIds.tv_fs_clear)
		{
			if (null != listener)
			{
				listener.onSelected(10);
			}
		}
		popupWindow.dismiss();
	}

	private	TextView				clearView;
	private	LayoutInflater			inflater;
	private PopupWindow				popupWindow;
	private	LoadListener			listener;
}
