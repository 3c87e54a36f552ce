/*
 * Click handler that closes the CautionDialog it was built with, whatever view was clicked.
 */
package com.mivinex.lvban.common.widget;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final CautionDialog dialog;

	DismissClickListener(CautionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
