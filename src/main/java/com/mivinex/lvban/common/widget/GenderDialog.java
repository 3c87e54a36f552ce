/*
 * Shows a dialog where the user taps a male or female image and then confirms with one of two text
 * buttons. Each image tap stores 1 or 2 in gender and swaps both images between their selected and
 * unselected drawables, without closing the dialog. The value is read through getGender, for
 * example from a button listener. Other taps map the view id to a DialogInterface constant, call
 * the stored listener and dismiss.
 */
package com.mivinex.lvban.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ThemeIds;
import com.mivinex.lvban.ViewIds;

public final class GenderDialog extends Dialog implements android.view.View.OnClickListener
{
	public GenderDialog(Context context)
	{
		super(context, ThemeIds.FsDialg);
	}

	/**
	 * Returns 1 until the female image is tapped, since the field starts at 1 and only onClick
	 * changes it.
	 */
	public final int getGender()
	{
		return gender;
	}

	/**
	 * Only BUTTON_POSITIVE and BUTTON_NEUTRAL set text. The neutral text goes to negativeButton,
	 * which onCreate binds to lb_dlg_btn_sec, the same id onClick maps back to BUTTON_NEUTRAL.
	 * Other which values only store the listener, and a null listener leaves an earlier one in
	 * place.
	 */
	public final GenderDialog setButton(int which, CharSequence text, DialogInterface.OnClickListener listener)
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
		case DialogInterface.BUTTON_NEUTRAL:
			negativeText = text;
			if (negativeButton != null)
			{
				negativeButton.setText(negativeText);
				negativeButton.setVisibility(View.VISIBLE);
				negativeButton.setOnClickListener(this);
			}
			break;
		}
		if (listener != null)
		{
			listeners.put(which, listener);
		}
		return this;
	}

	/**
	 * The image ids are checked first, so only taps on other views reach the dismissing branch.
	 */
	public final void onClick(View v)
	{
		if (v.getId() == ViewIds.btn_male)
		{
			gender = 1;
			femaleButton.setImageResource(DrawableResources.img_female_big_unselected);
			maleButton.setImageResource(DrawableResources.img_male_big);
		}
		else if (v.getId() == ViewIds.btn_female)
		{
			gender = 2;
			maleButton.setImageResource(DrawableResources.img_male_big_unselected);
			femaleButton.setImageResource(DrawableResources.img_female_big);
		}
		else
		{
			// Any id other than the two buttons leaves which at 0, finds no listener unless one
			// was stored under 0, and still dismisses.
			int which = 0;
			if (v.getId() == ViewIds.lb_dlg_btn_fst)
			{
				which = DialogInterface.BUTTON_POSITIVE;
			}
			else if (v.getId() == ViewIds.lb_dlg_btn_sec)
			{
				which = DialogInterface.BUTTON_NEUTRAL;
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
		
		setContentView(LayoutIds.layout_gender_dialog);

		titleView = (TextView) findViewById(ViewIds.lb_dlg_title);
		maleButton = (ImageView) findViewById(ViewIds.btn_male);
		femaleButton = (ImageView) findViewById(ViewIds.btn_female);
		positiveButton = (Button) findViewById(ViewIds.lb_dlg_btn_fst);
		negativeButton = (Button) findViewById(ViewIds.lb_dlg_btn_sec);

		// All four views get this listener here regardless of text, so a button without text still
		// routes taps if the layout shows it.
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);

		if (title != null)
		{
			titleView.setText(title);
		}
		// These checks test for null, not empty, so an empty string still makes the button visible
		// with blank text.
		if (positiveText != null)
		{
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
		}
		if (negativeText != null)
		{
			negativeButton.setText(negativeText);
			negativeButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public final void setTitle(CharSequence title)
	{
		this.title = title;
		
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	private CharSequence 	title;
	private CharSequence 	positiveText;
	private CharSequence 	negativeText;
	private TextView		titleView;
	private Button			positiveButton;
	private Button			negativeButton;
	private ImageView		maleButton;
	private ImageView		femaleButton;
	// 1 = male, 2 = female
	private int				gender			= 1;
	private SparseArray<DialogInterface.OnClickListener> listeners = new SparseArray<DialogInterface.OnClickListener>();
}
