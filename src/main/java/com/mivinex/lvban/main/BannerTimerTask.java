/*
 * Timer callback that posts message 1 to the activity's handler, so the banner advances on that
 * handler's thread.
 */
package com.mivinex.lvban.main;

import java.util.TimerTask;

final class BannerTimerTask extends TimerTask
{
	final HomeActivity activity;

	BannerTimerTask(HomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.handler.sendEmptyMessage(1);
	}
}
