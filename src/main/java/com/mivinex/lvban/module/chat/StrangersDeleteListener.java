/*
 * When the dialog is confirmed, deletes the stranger at the activity's selectedPosition and then
 * refreshes the list.
 */
package com.mivinex.lvban.module.chat;

import android.content.DialogInterface;

final class StrangersDeleteListener implements DialogInterface.OnClickListener {

	StrangersDeleteListener(StrangersActivity activity) {
		this.activity = activity;
	}

	private final StrangersActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The shared cursor must be positioned before the row is converted; a null contact does
		// nothing.
		activity.cursor.moveToPosition(activity.selectedPosition);
		ChatSession contact = activity.contactManager.cursorToContact(activity.cursor);
		if (contact != null) {
			activity.contactManager.removeContact(contact.userId, contact.attachUserId);
			// If the contact had unread messages, updateContactType is called with the attached
			// user id and that count before the refresh.
			if (contact.newCount > 0) {
				activity.contactManager.updateContactType(contact.attachUserId, contact.newCount);
			}
			activity.refreshContacts();
		}
	}
}
