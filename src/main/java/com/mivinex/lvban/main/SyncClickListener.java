/*
 * Positive-button handler of the gender dialog; it starts a ChoiceApplyTask with the gender
 * currently picked in that dialog.
 */
package com.mivinex.lvban.main;

import android.content.DialogInterface;

final class SyncClickListener implements DialogInterface.OnClickListener
{
	final UserDataTask userTask;

	SyncClickListener(UserDataTask userTask)
	{
		this.userTask = userTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		new ChoiceApplyTask(userTask).execute(userTask.confirmDialog.getGender());
	}
}
