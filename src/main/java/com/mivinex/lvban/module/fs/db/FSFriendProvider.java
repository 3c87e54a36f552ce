/*
 * Exposes the fs_friend table of the shared fs database through a content provider. URI_MATCHER
 * sorts URIs into the whole table (code 1) and friend/<number> (code 2). For code 2, delete, query
 * and update add a user_id filter before calling FsDbHelper. Each write that changes rows notifies
 * observers of the URI, and query registers that URI on the cursor it returns, so open cursors
 * learn of later writes. createTableSql supplies the schema that FsDbHelper runs when it creates
 * the database.
 */
package com.mivinex.lvban.module.fs.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mivinex.lvban.common.logging.Logger;

/**
 * fs好友缓存，对应 fs_friend 表.
 */
public class FSFriendProvider extends ContentProvider {

	/**
	 * Base URI for the whole table. insert appends the new row's _id to it, and a URI with a
	 * number appended is the code-2 form that delete, query and update handle.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.mivinex.lvban.model.fs.db.FSFriendProvider/friend");
	private static final UriMatcher URI_MATCHER;

	/**
	 * Set in onCreate from the process-wide helper. While it is null, every operation returns its
	 * empty result (0 or null) without touching the database.
	 */
	private FsDbHelper dbHelper;

	static {

		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER
				.addURI(
						"com.mivinex.lvban.model.fs.db.FSFriendProvider",
						"friend",
						1);
		// The # wildcard matches only a numeric segment, so in code 2 the second path segment is
		// digits, e.g. friend/42 gives "42".
		URI_MATCHER
				.addURI(
						"com.mivinex.lvban.model.fs.db.FSFriendProvider",
						"friend/#",
						2);
	}

	/**
	 * FsDbHelper.onCreate runs this SQL only for a new database. A column added here for an
	 * existing install also needs a step in FsDbHelper.onUpgrade, as game and games_info have.
	 */
	public static String createTableSql() {

		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS fs_friend (");
		builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append("user_id INTEGER NOT NULL,");
		builder.append("name TEXT,");
		builder.append("gender INTEGER,");
		builder.append("birthday DATE,");
		builder.append("head_img TEXT,");
		builder.append("album TEXT,");
		builder.append("career_id INTEGER,");
		builder.append("job TEXT,");
		builder.append("height INTEGER,");
		builder.append("hobby TEXT,");
		builder.append("place TEXT,");
		builder.append("note TEXT,");
		builder.append("update_time INTEGER,");
		builder.append("version INTEGER,");
		builder.append("games_info TEXT,");
		builder.append("attach_user_id INTEGER,");
		builder.append("plan_type INTEGER,");
		builder.append("plan_note TEXT,");
		builder.append("src_id INTEGER,");
		builder.append("dest_id INTEGER,");
		builder.append("arrive_time DATETIME,");
		builder.append("leave_time DATETIME,");
		builder.append("tranp_type INTEGER,");
		builder.append("account_type INTEGER,");
		builder.append("has_album INTEGER,");
		builder.append("settle INTEGER,");
		builder.append("enable_date INTEGER,");
		builder.append("game INTEGER,");
		// like_id is the row's natural key. An insert with a missing or duplicate like_id fails,
		// and insert then reports -1.
		builder.append("like_id INTEGER NOT NULL UNIQUE,");
		builder.append("state INTEGER,");
		builder.append("begintime INTEGER,");
		builder.append("endtime INTEGER");
		builder.append(");");
		return builder.toString();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int numRow = 0;

		if (dbHelper != null) {
			switch (URI_MATCHER.match(uri)) {
			case 1:

				numRow = dbHelper.delete("fs_friend", selection, selectionArgs);
				break;

			case 2:

				// Index 1 is the number after friend/, and it is matched against user_id rather
				// than _id. So friend/42 selects every row whose user_id is 42, which may be
				// several rows.
				String user_id_s = uri.getPathSegments().get(1);

				StringBuilder where_s = new StringBuilder();
				where_s.append("user_id=").append(user_id_s);

				// The caller's selection is ANDed inside parentheses, e.g. "state=?" gives
				// user_id=42 AND (state=?), so an OR in it cannot reach rows of another user.
				// selectionArgs bind only the caller's placeholders.
				if (!TextUtils.isEmpty(selection)) {
					where_s.append(" AND (").append(selection).append(')');
				}

				numRow = dbHelper.delete("fs_friend",
						where_s.toString(),
						selectionArgs);
				break;

			default:
				break;
			}

			// Observers are notified only when rows really changed, using the URI as given. An
			// unmatched URI falls through with 0 and sends nothing.
			if (numRow > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}

		return numRow;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		Uri insertUri = null;

		if (dbHelper != null) {

			// Only the table URI is accepted, and inserting into friend/42 throws.
			// FSNotifyProvider returns null in the same case instead.
			if (URI_MATCHER.match(uri) != 1) {
				Logger.warn("FSFriendProvider", "IllegalArgumentException");
				throw new IllegalArgumentException("Unknown URI" + uri);
			}

			long id = dbHelper.insert("fs_friend", values);
			// insert returns -1 on failure, for example on a like_id conflict. The returned Uri
			// carries the new _id, not user_id.
			if (id > 0) {

				insertUri = ContentUris.withAppendedId(CONTENT_URI, id);
				getContext().getContentResolver().notifyChange(insertUri, null);

				Logger.info("FSFriendProvider", "Insert finish, id:" + id);
			}
		}

		return insertUri;
	}

	@Override
	public boolean onCreate() {

		// getInstance returns the one helper that FSNotifyProvider also uses, so both providers
		// share the same fs.db file and the same LOCK.
		dbHelper = FsDbHelper.getInstance(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;

		if (dbHelper != null) {

			switch (URI_MATCHER.match(uri)) {
			case 1:

				cursor = dbHelper.query("fs_friend",
						projection,
						selection,
						selectionArgs,
						sortOrder);
				break;

			case 2:

				String user_id_s = uri.getPathSegments().get(1);

				StringBuilder where_s = new StringBuilder();
				where_s.append("user_id=").append(user_id_s);

				if (!TextUtils.isEmpty(selection)) {
					where_s.append(" AND (").append(selection).append(')');
				}

				cursor = dbHelper.query("fs_friend",
						projection,
						where_s.toString(),
						selectionArgs,
						sortOrder);
				break;

			default:
				break;
			}

			// query returns null when no row matches, so callers get null instead of an empty
			// cursor and no notification URI is registered.
			if (cursor != null) {
				cursor.setNotificationUri(getContext().getContentResolver(),
						uri);
			}
		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int numRow = 0;

		if (dbHelper != null) {

			switch (URI_MATCHER.match(uri)) {
			case 1:

				numRow = dbHelper.update("fs_friend",
						values,
						selection,
						selectionArgs);
				break;

			case 2:

				String user_id_s = uri.getPathSegments().get(1);

				StringBuilder where_s = new StringBuilder();
				where_s.append("user_id=").append(user_id_s);

				if (!TextUtils.isEmpty(selection)) {
					where_s.append(" AND (").append(selection).append(')');
				}

				// Code 2 updates every row with that user_id, after ANDing in any caller selection
				// as delete does.
				numRow = dbHelper.update("fs_friend",
						values,
						where_s.toString(),
						selectionArgs);
				break;

			default:
				break;
			}

			if (numRow > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}

		return numRow;
	}
}
