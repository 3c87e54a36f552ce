/*
 * Acts on the date detail dialog by item index. Item 0 opens the member list; item 1 sends a
 * cancel request for the current date.
 */
package com.mivinex.lvban.module.date;

import android.content.DialogInterface;

final class DateCancelDialogListener implements DialogInterface.OnClickListener
{
	final DateDetailActivity activity;

	DateCancelDialogListener(DateDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (which == 0)
		{
			activity.openMemberList(this.activity.isManager);
		}
		else if (which == 1)
		{
			// The reply goes to CancelResponseListener, and errors go to DateDetailErrorListener
			// with request type 3. Any other index does nothing.
			activity.dateApi.cancelDating(activity.userId, activity.dateId
					, new CancelResponseListener(activity, (byte) 0)
					, new DateDetailErrorListener(activity, 3));
		}
	}
}
