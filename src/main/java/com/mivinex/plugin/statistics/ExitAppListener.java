package com.mivinex.plugin.statistics;

import android.view.View;

final class ExitAppListener implements View.OnClickListener {
	final UpdateDialogManager outer;

	ExitAppListener(UpdateDialogManager outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(View v) {
		System.exit(0);
	}
}
