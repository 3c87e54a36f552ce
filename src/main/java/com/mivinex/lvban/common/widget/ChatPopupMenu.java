/*
 * Shows a drop-down popup of four text items under a given view and reports which item was tapped
 * to a LoadListener. The window and its items are built once in the constructor and reused by each
 * showAt call. Any tap closes the window, while dismiss() also detaches the item handlers so the
 * items stop reacting.
 */
package com.mivinex.lvban.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivinex.lvban.ColorResIds;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

public final class ChatPopupMenu implements View.OnClickListener {
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private TextView clearView;
	private TextView blockView;
	private TextView deleteView;
	private TextView reportView;
	private LoadListener listener;

	public ChatPopupMenu(Context context) {
		if (context == null) {
			throw new NullPointerException("PopupDropList get a Null Context");
		}

		inflater = LayoutInflater.from(context);
		View content = inflater.inflate(LayoutIds.popup_chat, null);
		clearView = (TextView) content.findViewById(ViewIds.tv_chat_clear);
		blockView = (TextView) content.findViewById(ViewIds.tv_chat_block);
		deleteView = (TextView) content.findViewById(ViewIds.tv_chat_delete);
		reportView = (TextView) content.findViewById(ViewIds.tv_chat_report);
		clearView.setOnClickListener(this);
		blockView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		reportView.setOnClickListener(this);

		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, with outside touches enabled, a tap outside the
		// popup closes it.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ColorResIds.item_transparent));
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public final void dismiss() {
		popupWindow.dismiss();
		// Handlers are removed only here, not after an item tap, so showing the menu again after
		// dismiss() gives items that do nothing.
		clearView.setOnClickListener(null);
		blockView.setOnClickListener(null);
		deleteView.setOnClickListener(null);
		reportView.setOnClickListener(null);
	}

	public final void showAt(View v) {
		popupWindow.showAsDropDown(v);
	}

	public final void setOnMenuItemClickListener(LoadListener l) {
		this.listener = l;
	}

	@Override
	public final void onClick(View v) {
		// Codes: clear 10, block 11, delete 12, report 13; without a listener the tap still closes
		// the popup.
		if (v.getId() == ViewIds.tv_chat_clear) {
			if (listener != null) {
				listener.onSelected(10);
			}
		} else if (v.getId() == ViewIds.tv_chat_block) {
			if (listener != null) {
				listener.onSelected(11);
			}
		} else if (v.getId() == ViewIds.tv_chat_delete) {
			if (listener != null) {
				listener.onSelected(12);
			}
		} else if (v.getId() == ViewIds.tv_chat_report) {
			if (listener != null) {
				listener.onSelected(13);
			}
		}
		popupWindow.dismiss();
	}
}
