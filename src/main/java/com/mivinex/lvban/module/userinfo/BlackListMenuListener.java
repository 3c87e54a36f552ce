package com.mivinex.lvban.module.userinfo;

import android.content.Intent;
import android.database.Cursor;

import com.mivinex.lvban.database.BlacklistDbHelper;
import com.mivinex.lvban.database.ContactDbHelper;
import com.mivinex.lvban.module.chat.BlockedContact;
import com.mivinex.lvban.module.match.ContactActivity;

/**
 * Runs the row action picked in BlackListAdapter on the entry at activity.position. Action 0 opens
 * ContactActivity, 1 reports the user and 2 sends the unblock request, and other values do nothing.
 */
final class BlackListMenuListener implements BlackListAction {

	final BlackListActivity activity;

	BlackListMenuListener(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int which) {

		// The activity must set position before this runs, because the cursor is moved there
		// before any column is read.
		activity.cursor.moveToPosition(activity.position);

		BlacklistDbHelper blackListDao = activity.blackListDao;
		Cursor c = activity.cursor;

		BlockedContact contact = null;
		if (c != null) {
			contact = new BlockedContact();
			if (c != null) {
				ContactDbHelper.fillFromCursor(c, contact);
				contact.time = c.getLong(c.getColumnIndex("block_time"));
			}
		}

		if (contact != null) {
			switch (which) {
			case 0: {
				Intent i = new Intent(activity.getApplicationContext(),
						ContactActivity.class);
				if (activity.account != null) {
					i.putExtra("userId", activity.account.userId);
				}
				i.putExtra("id", contact.userId);
				i.putExtra("type", 4);
				activity.startActivity(i);
				break;
			}
			case 1: {
				ReportUserTask task = new ReportUserTask(activity);
				// Sends the owner (attachUserId) first and the blocked user second, the order
				// ReportUserTask expects.
				task.execute(new Long[] { Long.valueOf(contact.attachUserId), Long.valueOf(contact.userId) });
				break;
			}
			case 2:
				BlackListActivity.sendRelationRequest(activity, contact);
				break;
			default:
				break;
			}
		}
	}

}
