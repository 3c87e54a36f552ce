/*
 * Shows an animated GIF in a dialog with a close icon, plus a message that is visible only when
 * the last resource passed to showGif is the waiting GIF. The GifView is created in the
 * constructor, so showGif can run before the dialog exists. showGif records the resource id, and
 * either showGif or show() applies the message visibility from it.
 */
package com.mivinex.lvban.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ThemeIds;
import com.mivinex.lvban.ViewIds;

public final class GifDialog extends Dialog implements android.view.View.OnClickListener
{
	
	public GifDialog(Context context)
	{
		super(context, ThemeIds.FsDialg);
		gifView	= new GifView(context);
	}

	/**
	 * Returns whatever setGifResource returns. The message view is only touched while showing,
	 * because before onCreate it is still null; show() applies the same rule later.
	 */
	public final int showGif(int resId, boolean fastEveryFrame, GifListener listener)
	{
		gifView.setOnGifFinishListener(listener);
		gifFrames	= gifView.setGifResource(resId, fastEveryFrame);

		stateResId = resId;
		if (isShowing())
		{
			if (stateResId == DrawableResources.gif_fs_waiting)
			{
				messageView.setVisibility(View.VISIBLE);
			}
			else
			{
				messageView.setVisibility(View.GONE);
			}
		}
		return gifFrames;
	}

	public final void dismiss()
	{
		super.dismiss();
	}

	public final void onClick(View v)
	{
		// Dismisses only for the close icon, the only view onCreate gives this listener.
		if (v.getId() == ViewIds.fs_dlg_close)
		{
			super.dismiss();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.layout_fs_gif_dialog);

		container = (LinearLayout)findViewById(ViewIds.fs_dlg_container);
		closeButton = (ImageView) findViewById(ViewIds.fs_dlg_close);
		messageView = (TextView) findViewById(ViewIds.fs_dlg_message);
		container.addView(gifView);
		closeButton.setOnClickListener(this);
	}

	@Override
	public final void show()
	{
		super.show();
		if (stateResId == DrawableResources.gif_fs_waiting)
		{
			messageView.setVisibility(View.VISIBLE);
		}
		else
		{
			messageView.setVisibility(View.GONE);
		}
	}

	private GifView gifView;
	private int gifFrames;
	private int stateResId;
	private LinearLayout container;
	private ImageView closeButton;
	private TextView messageView;
}
