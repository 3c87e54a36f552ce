/*
 * Owns the fs.db SQLite file (schema version 2) that both fs providers use, and serialises their
 * reads and writes. getInstance hands out a single instance. update, delete, insert and query each
 * take LOCK before opening the writable database. onCreate builds both tables from the providers'
 * createTableSql, and onUpgrade brings a version-1 file up to date by adding two fs_friend
 * columns.
 */
package com.mivinex.lvban.module.fs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivinex.lvban.common.logging.Logger;

public final class FsDbHelper extends SQLiteOpenHelper {

	private static FsDbHelper instance;

	/**
	 * Public, so other code can hold the same lock and keep its database work from interleaving
	 * with these four methods.
	 */
	public static final Object LOCK = new Object();

	private FsDbHelper(Context context) {
		// Raising the 2 makes SQLiteOpenHelper call onUpgrade on the next open, so the switch
		// there needs a case for the previous number.
		super(context, "fs.db", null, 2);
	}

	/**
	 * Synchronized on the class so that two first callers cannot build two helpers. Only the
	 * application context is kept, so the singleton does not hold on to an Activity.
	 */
	public synchronized static FsDbHelper getInstance(Context context) {

		if (null == instance) {
			instance = new FsDbHelper(context.getApplicationContext());
		}

		return instance;
	}

	public final int update(String table, ContentValues value,
			String selection, String[] selectionArgs) {

		synchronized (LOCK) {

			SQLiteDatabase db = getWritableDatabase();
			return db.update(table, value, selection, selectionArgs);
		}
	}

	public final int delete(String table, String selection,
			String[] selectionArgs) {

		synchronized (LOCK) {

			SQLiteDatabase db = getWritableDatabase();
			return db.delete(table, selection, selectionArgs);
		}
	}

	public final long insert(String table, ContentValues value) {

		synchronized (LOCK) {

			SQLiteDatabase db = getWritableDatabase();
			// With a null nullColumnHack, an empty ContentValues makes the insert fail, and -1 is
			// returned.
			return db.insert(table, null, value);
		}
	}

	public final Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String orderBy) {

		Cursor cursor = null;

		synchronized (LOCK) {

			SQLiteDatabase db = getWritableDatabase();
			cursor = db.query(table,
					columns,
					selection,
					selectionArgs,
					null,
					null,
					orderBy,
					null);

			// an empty result is closed and returned as null
			if (cursor == null) {
				return null;
			} else if (!cursor.moveToFirst()) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
				return null;
			}
		}

		// Returned after LOCK is released, so callers read rows from the cursor without holding
		// the lock.
		return cursor;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(FSFriendProvider.createTableSql());
		db.execSQL(FSNotifyProvider.createTableSql());
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

		Logger.logDebug("FSDbHelper",
				"onUpgrade from version:" + oldVersion + ", to" + newVersion);

		// Only old version 1 has steps. Both ALTERs add columns that createTableSql already lists,
		// so new and upgraded databases end with the same columns, though game gets default 0 only
		// on the upgrade path.
		switch (oldVersion) {
		case 1:

			StringBuilder builder = new StringBuilder();
			builder.append("alter table fs_friend add column game ")
					.append("integer default 0");

			Logger.logDebug("FSDbHelper", builder.toString());
			db.execSQL(builder.toString());

			builder = new StringBuilder();
			builder.append("alter table fs_friend add column ")
					.append("games_info text");

			Logger.logDebug("FSDbHelper", builder.toString());
			db.execSQL(builder.toString());

			break;

		default:
			break;
		}
	}
}
