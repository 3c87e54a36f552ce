/*
 * Builds a plain dialog with a title, a message and up to three text buttons from a fixed layout.
 * Setters keep their values in fields for onCreate to apply on first creation, and they also
 * update the views directly once those exist. setButton and setMessage return the dialog so calls
 * can be chained. Button taps go through onClick, which maps the view id to a DialogInterface
 * button constant, calls that key's listener and dismisses.
 */
package com.mivinex.lvban.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ThemeIds;
import com.mivinex.lvban.ViewIds;

public class BaseDialog extends Dialog implements android.view.View.OnClickListener
{
	public BaseDialog(Context context)
	{
		super(context, ThemeIds.FsDialg);
	}

	/**
	 * Before onCreate only the text is stored. Afterwards the button is updated and shown at once,
	 * even for empty text. The listener is stored for any which value, but a null one leaves an
	 * earlier listener in place.
	 */
	public final BaseDialog setButton(int which, CharSequence text, DialogInterface.OnClickListener onClickListener)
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
		return this;
	}

	public final BaseDialog setMessage(CharSequence message)
	{
		this.message = message;

		if (messageView != null)
		{
			messageView.setText(message);
		}
		return this;
	}

	/**
	 * This method is not final, so a subclass may take over click handling. Ids other than the
	 * three lb_dlg buttons keep which at 0 and just dismiss, unless a listener was stored under 0.
	 * Example: lb_dlg_btn_trd maps to BUTTON_NEGATIVE, the key setButton uses for negativeButton.
	 */
	public void onClick(View v)
	{
		if (cancelable && v.getId() == ViewIds.fs_dlg_close)
		{
			dismiss();
		}
		else
		{
			int which = 0;
			if (v.getId() == ViewIds.lb_dlg_btn_fst)
			{
				which = DialogInterface.BUTTON_POSITIVE;
			}
			else if (v.getId() == ViewIds.lb_dlg_btn_sec)
			{
				which = DialogInterface.BUTTON_NEUTRAL;
			}
			else if (v.getId() == ViewIds.lb_dlg_btn_trd)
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
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.layout_dialog);

		titleView = (TextView) findViewById(ViewIds.lb_dlg_title);
		messageView = (TextView) findViewById(ViewIds.lb_dlg_message);
		positiveButton = (Button) findViewById(ViewIds.lb_dlg_btn_fst);
		negativeButton = (Button) findViewById(ViewIds.lb_dlg_btn_trd);
		neutralButton = (Button) findViewById(ViewIds.lb_dlg_btn_sec);
		closeButton = (ImageView) findViewById(ViewIds.fs_dlg_close);

		if (cancelable)
		{
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(this);
		}

		// Title and message keep the visibility the layout gives them; only their text is
		// replaced, and only when non-empty.
		if (!TextUtils.isEmpty(title))
		{
			titleView.setText(title);
		}

		if (!TextUtils.isEmpty(message))
		{
			messageView.setText(message);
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
	 * super.setTitle is not called, so the title goes into the layout's own title view. Before
	 * onCreate the value is kept for onCreate to apply.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		this.title = title;

		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	private CharSequence title;
	private CharSequence message;
	private CharSequence positiveText;
	private CharSequence negativeText;
	private CharSequence neutralText;
	private TextView titleView;
	/**
	 * Protected so that subclasses can change the message view after onCreate has bound it.
	 */
	protected TextView messageView;
	private Button positiveButton;
	private Button negativeButton;
	private Button neutralButton;
	private ImageView closeButton;

	private boolean cancelable = false;
	private SparseArray<DialogInterface.OnClickListener> listeners = new SparseArray<DialogInterface.OnClickListener>();
}
