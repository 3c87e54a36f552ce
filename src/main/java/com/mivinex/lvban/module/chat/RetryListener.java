/*
 * Reruns the report request from a retry dialog.
 */
package com.mivinex.lvban.module.chat;

import android.content.DialogInterface;

final class RetryListener implements DialogInterface.OnClickListener {

	final ChatActivity activity;

	RetryListener(ChatActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public final void onClick(DialogInterface dialog, int which) {
		// A new ReportTask is started and kept in activity.reportTask; the button pressed is
		// ignored.
		activity.reportTask = new ReportTask(activity).execute();
	}
}
