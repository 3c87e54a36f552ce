/*
 * Maps ChatSession objects to rows of the "contact" table, extending MatchDbHelper's mapping with
 * message, unread, block, public, stranger and pin columns. It also runs list queries and in-place
 * updates on that table. A row is identified by the pair user_id and attach_user_id; list queries
 * filter on attach_user_id, and most updates and deletes match both ids. Every list query sorts by
 * public, then top_time, then msg_time, each descending, so public and pinned sessions come first.
 * The three-argument constructor lets subclasses pass their own name and table, although the
 * methods here name the contact table directly.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.module.chat.ChatSession;

public class ContactDbHelper extends MatchDbHelper {

	public ContactDbHelper(Context context) {
		super(context, "ContactDBHelper", "contact");
	}

	public ContactDbHelper(Context context, String s, String s1) {
		super(context, s, s1);
	}

	/**
	 * Always fills a fresh ChatSession from the current row.
	 */
	public static ChatSession fromCursor(Cursor cursor) {
		return cursor == null ? null : fillFromCursor(cursor,
				new ChatSession());
	}

	/**
	 * Reads the current row into session, or into a new one when session is null. parseMatch fills
	 * the inherited fields before the contact columns. The field-to-column pairs match
	 * toContentValues: msgTime is msg_time, newCount is msg_new, block is block and topTime is
	 * top_time.
	 */
	public static ChatSession fillFromCursor(Cursor cursor, ChatSession session) {
		// A null cursor returns null even when a session was passed in.
		if (cursor == null) {
			return null;
		} else {
			if (session == null) {
				session = new ChatSession();
			}
			MatchDbHelper.parseMatch(cursor, session);
			session.msgContent = cursor.getString(cursor
					.getColumnIndex("msg_content"));
			session.msgTime = cursor.getLong(cursor
					.getColumnIndex("msg_time"));
			session.msgType = cursor.getInt(cursor
					.getColumnIndex("msg_type"));
			session.newCount = cursor.getInt(cursor
					.getColumnIndex("msg_new"));
			session.block = cursor.getInt(cursor
					.getColumnIndex("block"));
			session.isPublic = cursor.getInt(cursor
					.getColumnIndex("public"));
			session.stranger = cursor.getInt(cursor
					.getColumnIndex("stranger"));
			session.topTime = cursor.getLong(cursor
					.getColumnIndex("top_time"));
			return session;
		}
	}

	/**
	 * Removes only the row matching both ids and returns the result of the delete call.
	 */
	public int deleteContact(long userId, long attachUserId) {
		StringBuilder sb = new StringBuilder();
		sb.append("user_id=").append(userId)
				.append(" AND attach_user_id=").append(attachUserId);
		return database.delete("contact", sb.toString(), null);
	}

	@Override
	public ContentValues toContentValues(Object item) {
		if (item instanceof ChatSession) {
			// The parent fills its columns first, then the contact-specific columns are added to
			// the same ContentValues.
			ContentValues cv = super.toContentValues(item);
			ChatSession chatSession = (ChatSession) item;
			cv.put("msg_type", chatSession.msgType);
			cv.put("msg_content", chatSession.msgContent);
			cv.put("msg_time", chatSession.msgTime);
			cv.put("msg_new", chatSession.newCount);
			cv.put("block", chatSession.block);
			cv.put("public", chatSession.isPublic);
			cv.put("stranger", chatSession.stranger);
			cv.put("top_time", chatSession.topTime);
			return cv;
		} else {
			return null;
		}
	}

	/**
	 * Sessions for attachUserId that are neither blocked nor strangers.
	 */
	public final Cursor getVisibleContacts(long userId) {
		StringBuilder selection = new StringBuilder();
		selection.append("attach_user_id=").append(userId)
				.append(" AND block=0 AND stranger=0");
		Cursor cursor = database.query("contact", null, selection.toString(),
				null, "public DESC, top_time DESC, msg_time DESC", null);
		// When nothing matches, the cursor is closed but still returned rather than replaced with
		// null, so callers must check isClosed or the row count, not only null.
		if (cursor != null && !cursor.moveToFirst() && !cursor.isClosed()) {
			cursor.close();
		}
		return cursor;
	}

	/**
	 * Lowers msg_new by count with SQL arithmetic, so the current value never has to be read
	 * first.
	 */
	public final void decrementUnread(long attachUserId, int count) {
		if (database != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("UPDATE contact SET msg_new=msg_new-").append(count)
					.append(" WHERE user_id=").append(4)
					.append(" AND attach_user_id=").append(attachUserId);
			database.execSQL(sb.toString());
		}
	}

	/**
	 * blockState is written as given. getVisibleContacts, getStrangers and both unread methods
	 * treat only 0 as unblocked.
	 */
	public final void setBlockState(long userId, long attachUserId,
			int blockState) {
		if (database != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("UPDATE contact SET block=").append(blockState)
					.append(" WHERE user_id=").append(userId)
					.append(" AND attach_user_id=").append(attachUserId);
			database.execSQL(sb.toString());
		}
	}

	public final void setPinned(long userId, long attachUserId, boolean b) {
		if (database != null) {
			// Pinning writes the current time, so a later pin sorts above an earlier one under
			// top_time DESC; unpinning writes 0, which sorts below any pinned row.
			long topTime = b ? LvbanApp.getCurrentTime() : 0L;
			StringBuffer sb = new StringBuffer();
			sb.append("UPDATE contact SET top_time=").append(topTime)
					.append(" WHERE user_id=").append(userId)
					.append(" AND attach_user_id=").append(attachUserId);
			database.execSQL(sb.toString());
		}
	}

	/**
	 * Filters on public and stranger but not on block, so blocked sessions are included here.
	 */
	public final Cursor getNonPublicContacts(long userId) {
		StringBuilder selection = new StringBuilder();
		selection.append("attach_user_id=").append(userId)
				.append(" AND public=0 AND stranger=0");
		Cursor cursor = database.query("contact", null, selection.toString(),
				null, "public DESC, top_time DESC, msg_time DESC", null);
		if (cursor != null && !cursor.moveToFirst() && !cursor.isClosed()) {
			cursor.close();
		}
		return cursor;
	}

	/**
	 * Uses bound arguments, maps only the first matching row, and closes the cursor before
	 * returning. It returns null when no row matches.
	 */
	public final ChatSession getContact(long userId, long attachUserId) {
		StringBuilder selection = new StringBuilder();
		selection.append("user_id=? AND attach_user_id=?");
		Cursor cursor = database.query("contact", null, selection.toString(),
				new String[] { String.valueOf(userId),
						String.valueOf(attachUserId) },
				"public DESC, top_time DESC, msg_time DESC", null);
		if (cursor != null) {
			ChatSession chatSession = null;
			if (cursor.moveToFirst()) {
				chatSession = fromCursor(cursor);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			return chatSession;
		} else {
			return null;
		}
	}

	/**
	 * Unblocked stranger sessions. An empty result follows the same closed-cursor rule as
	 * getVisibleContacts.
	 */
	public final Cursor getStrangers(long userId) {
		StringBuilder selection = new StringBuilder();
		selection.append("attach_user_id=").append(userId)
				.append(" AND block=0 AND stranger=1");
		Cursor cursor = database.query("contact", null, selection.toString(),
				null, "public DESC, top_time DESC, msg_time DESC", null);
		if (cursor != null && !cursor.moveToFirst() && !cursor.isClosed()) {
			cursor.close();
		}
		return cursor;
	}

	/**
	 * Resets the message preview and the unread count but keeps the row, its block state and its
	 * pin time.
	 */
	public final void clearMessage(long userId, long attachUserId) {
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE contact SET msg_content='',msg_time=0,msg_type=0,msg_new=0 WHERE user_id=")
				.append(userId).append(" AND attach_user_id=")
				.append(attachUserId);
		database.execSQL(sb.toString());
	}

	public final void markAsStrangers(String userIds, long userId) {
		if (database != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("UPDATE contact SET stranger=1 WHERE user_id in (")
					.append(toIdList(userIds)).append(')').append(" AND attach_user_id=")
					.append(userId);
			database.execSQL(sb.toString());
		}

	}

	/**
	 * Splits on commas, trims each part and keeps the parts that parse as longs. For example, "
	 * 12, x,7" gives "12,7", and null gives an empty string.
	 */
	private static String toIdList(String userIds) {
		StringBuilder ids = new StringBuilder();
		if (userIds != null) {
			for (String part : userIds.split(",")) {
				try {
					long id = Long.parseLong(part.trim());
					if (ids.length() > 0) {
						ids.append(',');
					}
					ids.append(id);
				} catch (NumberFormatException e) {
					// entries that are not numeric ids are ignored
				}
			}
		}
		return ids.toString();
	}

	public final Cursor getStrangerSummaries(long userId) {
		if (database != null) {
			StringBuilder selection = new StringBuilder();
			selection.append("attach_user_id=").append(userId).append(
					" AND stranger=1 AND block=0");
			// Only these four columns are selected, so the cursor lacks the full row that
			// fromCursor expects.
			Cursor cursor = database.query("contact", new String[] { "name",
					"msg_content", "msg_time", "msg_type" }, selection
					.toString(), null, "public DESC, top_time DESC, msg_time DESC", null);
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

	public final boolean hasUnread(long userId) {
		StringBuilder selection = new StringBuilder();
		selection.append("attach_user_id=").append(userId).append(
				" AND block=0 AND msg_new>0");
		Cursor cursor = database.query("contact",
				new String[] { "msg_new" }, selection.toString(), null, null,
				null);
		boolean hasUnread = false;
		if (cursor != null) {
			// Only the row count is used. Any unblocked row with msg_new above 0 makes this true.
			hasUnread = cursor.getCount() > 0;
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return hasUnread;
	}

	/** Returns { contacts with unread messages, total unread messages }. */
	public final int[] getUnreadStats(long userId) {
		int[] stats = new int[2];
		StringBuilder selection = new StringBuilder();
		selection.append("attach_user_id=").append(userId).append(
				" AND block=0 AND msg_new>0");
		Cursor cursor = database.query("contact",
				new String[] { "msg_new" }, selection.toString(), null, null,
				null);
		if (cursor != null) {
			// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
			// and stats stay {0, 0}. Two rows with msg_new 3 and 2 give {2, 5}.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				stats[1] += cursor.getInt(cursor.getColumnIndex("msg_new"));
				stats[0]++;
				cursor.moveToNext();
			}

			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return stats;
	}

	public final void clearMessagesFor(long attachUserId) {
		StringBuffer sb = new StringBuffer();
		// Applies the same reset as clearMessage to every session of attachUserId at once.
		sb.append("UPDATE contact SET msg_content='',msg_time=0,msg_type=0,msg_new=0 WHERE attach_user_id=")
				.append(attachUserId);
		database.execSQL(sb.toString());
	}

	public final int deleteStrangers(long attachUserId) {
		StringBuilder whereClause = new StringBuilder();
		// Deletes every stranger row for attachUserId, blocked or not, since block is not part of
		// this filter.
		whereClause.append("stranger=1").append(" AND attach_user_id=")
				.append(attachUserId);
		return database.delete("contact", whereClause.toString(), null);
	}
}
