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

/**
 * The chat screen's "+" menu: emotions, album and camera, reported to the listener as codes 0 to
 * 2.
 */
public final class PlusMenuPopup implements View.OnClickListener {
	private PopupWindow popupWindow;
	private TextView emotionView;
	private TextView albumView;
	private TextView cameraView;
	private LoadListener listener;

	public PlusMenuPopup(Context context) {
		View content = LayoutInflater.from(context).inflate(LayoutIds.popup_window, null);
		emotionView = (TextView) content.findViewById(ViewIds.tv_pop_emotion);
		albumView = (TextView) content.findViewById(ViewIds.tv_pop_album);
		cameraView = (TextView) content.findViewById(ViewIds.tv_pop_camera);
		emotionView.setOnClickListener(this);
		albumView.setOnClickListener(this);
		cameraView.setOnClickListener(this);

		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches dismiss the popup only when a background is set, so a transparent one is
		// used.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ColorResIds.item_transparent));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.update();
	}

	/** Closes the menu; it can be shown again. */
	public final void dismiss() {
		popupWindow.dismiss();
	}

	public final void showAt(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public final void setOnMenuItemClickListener(LoadListener l) {
		this.listener = l;
	}

	/** Closes the menu for good and drops its listeners. */
	public final void release() {
		popupWindow.dismiss();
		emotionView.setOnClickListener(null);
		albumView.setOnClickListener(null);
		cameraView.setOnClickListener(null);
		listener = null;
	}

	@Override
	public final void onClick(View v) {
		// Codes: 0 emotions, 1 album, 2 camera. Any item tap closes the menu.
		popupWindow.dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == ViewIds.tv_pop_emotion) {
			listener.onSelected(0);
		} else if (v.getId() == ViewIds.tv_pop_album) {
			listener.onSelected(1);
		} else if (v.getId() == ViewIds.tv_pop_camera) {
			listener.onSelected(2);
		}
	}
}
