package com.mivinex.lvban.module.chat;

import android.content.DialogInterface;

final class StrangersExitListener implements DialogInterface.OnClickListener {

	StrangersExitListener(StrangersActivity activity) {
		this.activity = activity;
	}

	private final StrangersActivity activity;

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		// The confirm dialog asks to clear every greeting record, so all stranger contacts are
		// cleared before the activity finishes.
		activity.contactManager.clearAllContacts();
		activity.finish();
	}

}
