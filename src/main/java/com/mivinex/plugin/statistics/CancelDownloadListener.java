package com.mivinex.plugin.statistics;

import android.view.View;

final class CancelDownloadListener implements View.OnClickListener {
	final UpdateDialogManager outer;
	
	CancelDownloadListener(UpdateDialogManager outer) {
		this.outer = outer;
	}
	
	@Override
	public final void onClick(View v) {
		outer.dismissDialog();
		outer.cancelled = true;
		// remind later
		outer.handler.sendEmptyMessage(4);
	}
}
