/*
 * Holds one theme cell's network icon and name label, plus the adapter that created it.
 */
package com.mivinex.lvban.module.date;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public final class DateThemeHolder
{
	public NetworkImageView icon;
	public TextView name;
	final DateThemeAdapter owner;

	public DateThemeHolder(DateThemeAdapter adapter)
	{
		this.owner = adapter;
	}
}
