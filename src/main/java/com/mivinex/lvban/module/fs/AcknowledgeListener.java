/*
 * Dialog button handler that finishes the FSGuessActivity it was built with, whichever button id
 * is passed.
 */
package com.mivinex.lvban.module.fs;

import android.content.DialogInterface;

final class AcknowledgeListener implements DialogInterface.OnClickListener {
	final FSGuessActivity activity;

	AcknowledgeListener(FSGuessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}
}
