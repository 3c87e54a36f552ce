package com.mivinex.lvban.common.sns;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener that dismisses and destroys the owning dialog.
 * 
 */
final class CancelKeyListener implements DialogInterface.OnKeyListener {
	final OAuthDialog dialog;

	CancelKeyListener(OAuthDialog ownerDialog) {
		this.dialog = ownerDialog;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// destroy current progress dialog and dialog.
		this.dialog.dismissAndDestroy();
		return false;
	}
}
