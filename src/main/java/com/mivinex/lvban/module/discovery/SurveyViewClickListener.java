/*
 * Dialog button handler that opens ContactActivity for the target id fixed at construction,
 * passing the survey user's id and type 5, then closes the survey; viewContact's direct path sends
 * the same extras.
 */
package com.mivinex.lvban.module.discovery;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.mivinex.lvban.module.match.ContactActivity;

final class SurveyViewClickListener implements OnClickListener
{
	final SurveyActivity activity;

	private final long targetId;
	SurveyViewClickListener(SurveyActivity activity, long targetId)
	{
		this.activity = activity;
		this.targetId = targetId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent(activity, ContactActivity.class);
		intent.putExtra("id", targetId);
		intent.putExtra("userId", activity.userId);
		intent.putExtra("type", 5);
		activity.startActivity(intent);
		activity.finish();
	}
}
