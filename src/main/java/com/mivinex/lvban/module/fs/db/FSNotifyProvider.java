/*
 * Content provider for the fs_notify table, built on the same plan as FSFriendProvider. The table
 * URI (code 1) passes the caller's selection through, while notify/<number> (code 2) adds a filter
 * on like_id before FsDbHelper runs the statement. Successful writes notify observers of the URI,
 * and query attaches that URI to the cursor for change tracking. On an unknown URI, insert logs
 * and returns null rather than throwing.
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
 * fs通知缓存，对应 fs_notify 表.
 */
public class FSNotifyProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.mivinex.lvban.model.fs.db.FSNotifyProvider/notify");
	private static final UriMatcher URI_MATCHER;

	private FsDbHelper dbHelper;

	static {

		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER
				.addURI(
						"com.mivinex.lvban.model.fs.db.FSNotifyProvider",
						"notify",
						1);
		URI_MATCHER
				.addURI(
						"com.mivinex.lvban.model.fs.db.FSNotifyProvider",
						"notify/#",
						2);
	}

	/**
	 * No column is NOT NULL or UNIQUE, so repeated notify_id or like_id values are stored as
	 * separate rows.
	 */
	public static String createTableSql() {

		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS fs_notify (");
		builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append("notify_id INTEGER,");
		builder.append("like_id INTEGER,");
		builder.append("user_id INTEGER,");
		builder.append("src_id INTEGER,");
		builder.append("dest_id INTEGER,");
		builder.append("type INTEGER,");
		builder.append("content TEXT,");
		builder.append("state INTEGER,");
		builder.append("timestamp INTEGER");
		builder.append(");");
		return builder.toString();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int numRow = 0;

		if (dbHelper != null) {
			switch (URI_MATCHER.match(uri)) {
			case 1:

				numRow = dbHelper
						.delete("fs_notify", selection, selectionArgs);
				break;

			case 2:

				// The number in notify/<n> is matched against like_id. For example, notify/7 with
				// selection "state=?" becomes like_id=7 AND (state=?), which reaches every
				// notification row for that like_id.
				String user_id_s = uri.getPathSegments().get(1);

				StringBuilder where_s = new StringBuilder();
				where_s.append("like_id=").append(user_id_s);

				if (!TextUtils.isEmpty(selection)) {
					where_s.append(" AND (").append(selection).append(')');
				}

				numRow = dbHelper.delete("fs_notify",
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

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		Uri insertUri = null;

		if (dbHelper != null) {

			// A non-table URI yields null here, the same value a failed insert gives, so the
			// caller cannot tell the two apart.
			if (URI_MATCHER.match(uri) != 1) {
				Logger.warn("FSNotifyProvider", "IllegalArgumentException");
				return insertUri;
			}

			long id = dbHelper.insert("fs_notify", values);
			// insert returns -1 on failure, so no Uri or notification is produced then.
			if (id > 0) {

				insertUri = ContentUris.withAppendedId(CONTENT_URI, id);
				getContext().getContentResolver().notifyChange(insertUri,
						null);
			}
		}

		return insertUri;
	}

	@Override
	public boolean onCreate() {

		// Uses the same singleton helper as FSFriendProvider, so writes from both providers are
		// serialised on one lock.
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

				cursor = dbHelper.query("fs_notify",
						projection,
						selection,
						selectionArgs,
						sortOrder);
				break;

			case 2:

				String user_id_s = uri.getPathSegments().get(1);

				StringBuilder where_s = new StringBuilder();
				// Same like_id filter as delete, so a code-2 query can return several rows.
				where_s.append("like_id=").append(user_id_s);

				if (!TextUtils.isEmpty(selection)) {
					where_s.append(" AND (").append(selection).append(')');
				}

				cursor = dbHelper.query("fs_notify",
						projection,
						where_s.toString(),
						selectionArgs,
						sortOrder);

				break;

			default:

				break;
			}

			// A null cursor also means no matching rows, because query closes empty results.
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

				numRow = dbHelper.update("fs_notify",
						values,
						selection,
						selectionArgs);
				break;

			case 2:

				String user_id_s = uri.getPathSegments().get(1);

				StringBuilder where_s = new StringBuilder();
				// Code 2 updates all notifications with that like_id at once, e.g. setting state
				// on every row for like_id 7.
				where_s.append("like_id=").append(user_id_s);

				if (!TextUtils.isEmpty(selection)) {
					where_s.append(" AND (").append(selection).append(')');
				}

				numRow = dbHelper.update("fs_notify",
						values,
						where_s.toString(),
						selectionArgs);
				break;

			default:
				break;
			}

			// Uses the URI as passed, so observers registered on notify/7 hear about a code-2
			// update there.
			if (numRow > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}

		return numRow;
	}
}
