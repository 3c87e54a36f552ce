/*
 * Handles choices in the chat options dialog.
 */
package com.mivinex.lvban.module.chat;

import android.content.DialogInterface;
import android.widget.Toast;

final class OptionClickListener implements DialogInterface.OnClickListener {

	final ChatActivity activity;

	OptionClickListener(ChatActivity paramChat) {
		activity = paramChat;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		switch (paramInt) {
		case 0:
		case 1:
		case 2:
		case 3:
			// Items 0 to 3 all open the report dialog, but not for userId 1 or accountType 1,
			// which get a toast refusing actions on official accounts.
			if ((activity.contact.userId == 1L)
					|| (activity.contact.accountType == 1L)) {
				Toast.makeText(activity.getApplicationContext(),
						"对不起，不能对官方账号进行操作", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			activity.showReportDialog();
			return;
		// Any other index does nothing.
		default:
			break;
		}
	}
}
