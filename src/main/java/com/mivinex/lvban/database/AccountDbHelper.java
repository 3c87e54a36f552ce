/*
 * Maps Account objects to rows of the "account" table and runs a few reads and updates on it
 * through the database handle inherited from BaseDao. The query and update methods skip their work
 * when that handle is null: queries return null, and updates do nothing. A row with state 1 is
 * treated as the active account, and markLoggedOut moves a user's rows out of that state.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivinex.lvban.auth.Account;

import java.util.ArrayList;
import java.util.List;

public final class AccountDbHelper extends BaseDao {

	public AccountDbHelper(Context context) {
		super(context, "AccountDBHelper", "account");
	}

	@Override
	public final ContentValues toContentValues(Object item) {
		// Any input that is not an Account gives null rather than throwing.
		if (item instanceof Account) {
			Account account = (Account) item;
			ContentValues cv = new ContentValues();
			cv.put("account_id", account.id);
			cv.put("user_id", account.userId);
			cv.put("account", account.account);
			cv.put("password", account.password);
			cv.put("email", account.email);
			cv.put("phone", account.phone);
			cv.put("type", account.type);
			cv.put("state", account.state);
			cv.put("last_time", account.lastTime);
			return cv;
		} else {
			return null;
		}
	}

	/**
	 * Returns a cursor already positioned on the first row whose state is 1, or null when no row
	 * matches. The caller owns a returned cursor and has to close it.
	 */
	public final Cursor getActiveAccount() {
		if (database != null) {
			Cursor cursor = database.query("account", null, "state=?",
					new String[] { String.valueOf(1) }, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return cursor;
				} else if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Sets state to 2 on every row for the user, so those rows no longer match the state=1 filter
	 * in getActiveAccount.
	 */
	public final void markLoggedOut(long userId) {
		if (database != null) {
			StringBuffer sb = new StringBuffer();
			// userId is a long, so appending it straight into the SQL cannot bring quotes or other
			// text into the statement.
			sb.append("UPDATE account SET state = 2 WHERE user_id = ").append(
					userId);
			database.execSQL(sb.toString());
		}
	}

	/**
	 * Overwrites the password on every row for userId. A null newPassword goes through
	 * String.valueOf and is stored as the text "null".
	 */
	public final void updatePassword(long userId, String newPassword) {
		if (database != null) {
			StringBuffer sb = new StringBuffer();
			// single quotes are doubled so the value stays inside the SQL literal
			sb.append("UPDATE account SET password = '")
					.append(String.valueOf(newPassword).replace("'", "''"))
					.append("' WHERE user_id = ").append(userId);
			database.execSQL(sb.toString());
		}
	}

	/**
	 * Builds an array from the account column of each returned row. The array is empty when
	 * nothing matches and is null only when the database handle is null.
	 */
	public final String[] getRecentAccountNames() {
		if (database != null) {
			List<String> list = new ArrayList<String>();
			Cursor cursor = database.query("account",
					new String[] { "account" }, null, null, "last_time DESC",
					String.valueOf(2));
			if (cursor != null) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					list.add(cursor.getString(cursor.getColumnIndex("account")));
				}

				// The cursor is closed here because only the copied strings leave the method.
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
			String[] result = new String[list.size()];
			list.toArray(result);
			return result;
		} else {
			return null;
		}
	}
}
