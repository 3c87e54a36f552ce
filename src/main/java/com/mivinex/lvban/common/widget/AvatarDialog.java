/*
 * Shows a dialog with an optional message, an optional photo loaded from a URL and up to three
 * text buttons, plus a close icon when the constructor flag is set. Each setter stores its value
 * in a field and also updates the view if onCreate has already bound it, so setters work before or
 * after creation. On first creation onCreate reads those fields and shows only the parts whose
 * text or URL is non-empty. Every button tap goes through one onClick, which maps the view id to a
 * DialogInterface button constant, calls that key's listener and then dismisses.
 */
package com.mivinex.lvban.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.mivinex.lvban.AnimResIds;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ThemeIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;

public final class AvatarDialog extends Dialog implements android.view.View.OnClickListener
{
	public AvatarDialog(Context context)
	{
		this(context, false);
	}

	/**
	 * The flag only controls whether the close icon is shown and whether tapping it dismisses. It
	 * is stored before any view exists and is read later in onCreate and onClick.
	 */
	public AvatarDialog(Context context, boolean dismissOnTouchOutside)
	{
		super(context, ThemeIds.FsDialg);
		cancelable = dismissOnTouchOutside;

		// The fetcher is obtained with the application context and prepared once, before setPhoto
		// or onCreate can ask it to load.
		imageFetcher = ImageFetcher.getInstance(context.getApplicationContext());
		imageFetcher.prepare();

		photoAnimation = AnimationUtils.loadAnimation(context,
				AnimResIds.fs_dialog_avatar);

	}

	/**
	 * Before onCreate only the text is kept. After it, the button is updated and shown at once,
	 * even for empty text. Any which value stores the listener, but a null listener leaves an
	 * earlier one in place.
	 */
	public final void setButton(int which, CharSequence text, DialogInterface.OnClickListener onClickListener)
	{
		switch (which)
		{
			case DialogInterface.BUTTON_POSITIVE:
				positiveText = text;
				if (positiveButton != null)
				{
					positiveButton.setText(positiveText);
					positiveButton.setVisibility(View.VISIBLE);
					positiveButton.setOnClickListener(this);
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				negativeText = text;
				if (negativeButton != null)
				{
					negativeButton.setText(negativeText);
					negativeButton.setVisibility(View.VISIBLE);
					negativeButton.setOnClickListener(this);
				}
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				neutralText = text;
				if (neutralButton != null)
				{
					neutralButton.setText(neutralText);
					neutralButton.setVisibility(View.VISIBLE);
					neutralButton.setOnClickListener(this);
				}
				break;
		}
		if (onClickListener != null)
		{
			listeners.put(which, onClickListener);
		}
	}

	public final void setMessage(CharSequence message)
	{
		this.message = message;

		if (messageView != null)
		{
			messageView.setText(message);
		}
	}

	/**
	 * After onCreate the photo area is shown and the load starts at once, even for an empty url.
	 * Before it, onCreate picks up the stored url instead.
	 */
	public final void setPhoto(String url)
	{
		photoUrl = url;

		if (photoView != null)
		{
			photoLayout.setVisibility(View.VISIBLE);
			imageFetcher.loadImage(photoUrl, photoView, 2);
		}
	}

	public final void onClick(View v)
	{
		if (cancelable && v.getId() == ViewIds.fs_dlg_close)
		{
			dismiss();
		}
		else
		{
			// The close branch above is reachable only when cancelable is true, because onCreate
			// attaches this listener to the icon only then. Ids other than the three buttons leave
			// which at 0, so no listener runs unless setButton was called with 0, but the dialog
			// still dismisses. Example: fs_dlg_btn_sec gives BUTTON_NEUTRAL, the key used for
			// neutralButton.
			int which = 0;
			if (v.getId() == ViewIds.fs_dlg_btn_fst)
			{
				which = DialogInterface.BUTTON_POSITIVE;
			}
			else if (v.getId() == ViewIds.fs_dlg_btn_sec)
			{
				which = DialogInterface.BUTTON_NEUTRAL;
			}
			else if (v.getId() == ViewIds.fs_dlg_btn_trd)
			{
				which = DialogInterface.BUTTON_NEGATIVE;
			}
			DialogInterface.OnClickListener listener = listeners.get(which);
			if (listener != null)
			{
				listener.onClick(this, which);
			}
			dismiss();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.layout_fs_dialog);

		messageView = (TextView) findViewById(ViewIds.fs_dlg_message);
		photoLayout = findViewById(ViewIds.fs_dlg_ly_photo);
		photoView = (ImageView) findViewById(ViewIds.iv_photo);
		closeButton = (ImageView) findViewById(ViewIds.fs_dlg_close);
		positiveButton = (Button) findViewById(ViewIds.fs_dlg_btn_fst);
		negativeButton = (Button) findViewById(ViewIds.fs_dlg_btn_trd);
		neutralButton = (Button) findViewById(ViewIds.fs_dlg_btn_sec);

		if (cancelable)
		{
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(this);
		}

		if (!TextUtils.isEmpty(message))
		{
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(photoUrl))
		{
			photoLayout.setVisibility(View.VISIBLE);
			imageFetcher.loadImage(photoUrl, photoView, 2);
		}

		if (!TextUtils.isEmpty(positiveText))
		{
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setOnClickListener(this);
		}
		if (!TextUtils.isEmpty(negativeText))
		{
			negativeButton.setText(negativeText);
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setOnClickListener(this);
		}
		if (!TextUtils.isEmpty(neutralText))
		{
			neutralButton.setText(neutralText);
			neutralButton.setVisibility(View.VISIBLE);
			neutralButton.setOnClickListener(this);
		}
	}

	/**
	 * super.show() runs onCreate on the first call, so photoLayout is bound before it is read
	 * below.
	 */
	@Override
	public final void show()
	{
		super.show();

		// The animation plays on each show once a photo has made the area visible, because nothing
		// hides the area again.
		if (photoLayout.getVisibility() == View.VISIBLE)
		{
			photoLayout.startAnimation(photoAnimation);
		}
	}

	private CharSequence 	message;
	private String			photoUrl;
	private CharSequence 	positiveText;
	private CharSequence 	negativeText;
	private CharSequence 	neutralText;
	private TextView		messageView;
	private View			photoLayout;
	private ImageView		photoView;
	private Button			positiveButton;
	private Button			negativeButton;
	private Button			neutralButton;
	private ImageView		closeButton;
	private boolean			cancelable		= false;
	private ImageFetcher 	imageFetcher;
	private Animation		photoAnimation;
	private SparseArray<DialogInterface.OnClickListener> listeners = new SparseArray<DialogInterface.OnClickListener>();
}
