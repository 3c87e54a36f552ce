/*
 * Runs on the looper of the thread that constructed it and passes background results to
 * StrangersActivity: what 1 refreshes the list, and what 2 reports a blacklist outcome.
 */
package com.mivinex.lvban.module.chat;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class StrangersHandler extends Handler {

	StrangersHandler(StrangersActivity activity) {
		this.activity = activity;
	}

	private final StrangersActivity activity;

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// result of a blacklist request
		case 2: {
			// obj must be a Long ccid, and arg1 of 0 means success; removing the pending entry
			// means a repeated result for the same ccid is ignored.
			long ccid = (Long) message.obj;
			ChatSession contact = activity.pendingMessages.get(ccid);
			if (contact != null) {
				activity.pendingMessages.remove(ccid);
				if (message.arg1 == 0) {
					activity.contactManager.queueContactMessage(contact.userId, contact.attachUserId);
					activity.refreshContacts();
					Toast.makeText(activity.getApplicationContext(), "加入黑名单操作成功",
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(activity.getApplicationContext(), "加入黑名单操作失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case 1:
			activity.refreshContacts();
			break;
		}
	}
}
