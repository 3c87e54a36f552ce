/*
 * Background thread that waits three seconds and then calls delayedStart on the activity; an
 * interrupt during the wait skips that call.
 */
package com.mivinex.lvban.main;

final class DelayedStartThread extends Thread
{
	final MainActivity activity;

	DelayedStartThread(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try {
			Thread.sleep(3000L);
			activity.delayedStart();
		} catch (InterruptedException e) {
			// 忽略异常
			e.printStackTrace();
		}
	}
}
