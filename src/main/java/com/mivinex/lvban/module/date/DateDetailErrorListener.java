package com.mivinex.lvban.module.date;

import com.android.volley.VolleyError;
import com.mivinex.lvban.common.helper.VolleyErrorListener;

/**
 * Hands errors to VolleyErrorListener. requestType stores the code passed in: 1 for the detail
 * reload, 2 for sign-up, 3 for cancel.
 */
final class DateDetailErrorListener extends VolleyErrorListener
{
	final DateDetailActivity activity;
	private int requestType;

	public DateDetailErrorListener(DateDetailActivity activity, int errorCode)
	{
		super(activity.getApplicationContext());
		this.activity = activity;
		requestType = errorCode;
	}

	@Override
	public final void onErrorResponse(VolleyError err)
	{
		super.onErrorResponse(err);
		// A failed sign-up or withdrawal frees the join button again.
		if (requestType == 2)
		{
			activity.joining = false;
		}
	}
}
