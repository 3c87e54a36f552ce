/*
 * Dialog click handler for update-check results. When the activity holds results, it prepares the
 * check and then requests an update for each component name key in that map. A null or empty map
 * does nothing.
 */
package com.mivinex.lvban.main;

import android.content.DialogInterface;

import java.util.Iterator;

final class ItemsClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	ItemsClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (activity.checkResults == null || activity.checkResults.size() <= 0) {
			return;
		}
		activity.prepareUpdateCheck();
		Iterator iterator = activity.checkResults.keySet().iterator();
		while (iterator.hasNext()) {
			String comp = (String) iterator.next();
			activity.updateManager.requestUpdate(comp, activity);
		}
	}
}
