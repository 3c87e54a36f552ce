package com.mivinex.plugin.statistics;

import android.view.View;

final class RemindLaterListener implements View.OnClickListener {
	final UpdateDialogManager outer;
	
	RemindLaterListener(UpdateDialogManager outer) {
		this.outer = outer;
	}
	
	@Override
	public final void onClick(View v) {
		outer.dismissDialog();
		// remind later
		outer.handler.sendEmptyMessage(4);
	}
}
