/*
 * Confirms clearing a chat: the contact's stored history is removed through chatManager, the
 * in-memory list is emptied and the count reset, all under messagesLock, and then the activity is
 * closed.
 */
package com.mivinex.lvban.module.chat;

import android.content.DialogInterface;

final class ClearHistoryListener implements DialogInterface.OnClickListener {

	final ChatActivity activity;

	ClearHistoryListener(ChatActivity paramChat) {
		activity = paramChat;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		synchronized (activity.messagesLock) {
			activity.chatManager.removeContact(
					activity.contact.userId,
					activity.contact.attachUserId);
			activity.messages.clear();
			activity.resetMessageCount();
		}
		// finish runs after the lock is released.
		activity.finish();
	}
}
