package com.mivinex.plugin.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows the stored update offer in the given activity. It is queued right after the update check,
 * so it first waits on the agent's work thread behind UpdateInfoRunnable (posted there 500 ms
 * later), then shows the dialog on the main thread.
 */
final class PathRunnable implements Runnable {
	private final Context context;
	private int step = 0;

	PathRunnable(Context context, String path) {
		this.context = context;
	}

	@Override
	public final void run() {
		if (step == 0) {
			step = 1;
			MivinexAgent.getHandler().postDelayed(this, 500);
		} else if (step == 1) {
			step = 2;
			new Handler(Looper.getMainLooper()).post(this);
		} else {
			UpdateDialogManager manager = UpdateDialogManager.getInstance();
			if (manager.updateInfo != null) {
				manager.showUpdateDialog(context);
			}
		}
	}
}
