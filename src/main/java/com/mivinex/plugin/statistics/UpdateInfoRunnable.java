package com.mivinex.plugin.statistics;

import android.content.Context;

import com.mivinex.plugin.statistics.message.UploadConfig;

/**
 * Hands the update offer to the dialog manager, which shows it on endPage.
 */
final class UpdateInfoRunnable implements Runnable {
	private final Context context;
	private final UploadConfig info;

	UpdateInfoRunnable(Context context, UploadConfig info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public final void run() {
		UpdateDialogManager.getInstance().setUpdateInfo(context, info);
	}
}
