package com.mivinex.plugin.statistics;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	final UpdateDialogManager outer;

	ExitDialogListener(UpdateDialogManager outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
