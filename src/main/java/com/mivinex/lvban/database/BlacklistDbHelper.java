/*
 * Stores blocked contacts in the "blacklist" table, reusing ContactDbHelper's row mapping and
 * adding a block time. blockUser writes a row by updating the one that matches the user pair, and
 * inserts only when no row was updated.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;

import com.mivinex.lvban.module.chat.BlockedContact;

public final class BlacklistDbHelper extends ContactDbHelper {
	
	public BlacklistDbHelper(Context context) {
		super(context, "BlackListDBHelper", "blacklist");
	}
	
	/**
	 * ContactDbHelper.deleteContact names the contact table directly; this version calls the
	 * inherited delete helper instead, with the same user pair filter.
	 */
	@Override
	public final int deleteContact(long userId, long attachUserId) {
		StringBuilder whereClause = new StringBuilder();
		whereClause.append("user_id=").append(userId)
				.append(" AND attach_user_id=").append(attachUserId);
		return super.delete(whereClause.toString(), null);
	}

	@Override
	public final ContentValues toContentValues(Object bean) {
		ContentValues cv = null;
		if (bean instanceof BlockedContact) {
			cv = super.toContentValues(bean);
			BlockedContact blockedContact = (BlockedContact) bean;
			// block_time is added on top of every column the parent mapping fills.
			cv.put("block_time", blockedContact.time);
		}
		return cv;
	}

	public final void blockUser(final BlockedContact blockedContact) {
		if (blockedContact != null) {
			ContentValues cv = toContentValues(blockedContact);
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("user_id=").append(blockedContact.userId)
			           .append(" AND attach_user_id=").append(blockedContact.attachUserId);
			int updated = super.update(cv, whereClause.toString(), null);
			// Zero updated rows means no row exists yet for this user pair, so the same values are
			// inserted as a new row.
			if (updated == 0) {
				super.insert(cv);
			}
		}
	}
}
