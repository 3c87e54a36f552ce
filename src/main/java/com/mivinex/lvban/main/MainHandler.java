/*
 * Handles UI-thread messages for the main activity. what 2 shows dialog 11, and what 1 makes the
 * tab 1 badge visible (0 is View.VISIBLE); other values are ignored.
 */
package com.mivinex.lvban.main;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler
{
	final MainActivity activity;

	MainHandler(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 2:
			activity.showDialog(11);
			break;
		case 1:
			activity.setTabBadge(1, 0);
			break;
		}
	}
}
