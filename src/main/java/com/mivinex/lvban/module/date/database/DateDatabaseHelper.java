/*
 * Opens date.db through a single SQLiteOpenHelper and runs every query, bulk insert and delete
 * under one static lock, so calls from different threads run one at a time. onCreate builds the
 * date table whose columns DateDao maps, plus a theme table. Queries return an open cursor that
 * the caller has to close.
 */
package com.mivinex.lvban.module.date.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public final class DateDatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "date.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 1;
	
	private static final String TABLE_DATE = "date";
	
	/**
	 * Monitor held by queryFirst, insertAll and deleteRows; because it is public, other classes
	 * can hold it as well.
	 */
	public static final Object lock = new Object(); 
	
	
	private static DateDatabaseHelper sInstance = null;
	
	private DateDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Synchronized so concurrent first calls cannot create two helpers. Building it from the
	 * application context keeps the helper from holding on to an Activity.
	 */
	public static synchronized DateDatabaseHelper getInstance(Context context) 
	{
		if (sInstance == null)
		{
			sInstance = new DateDatabaseHelper(context.getApplicationContext());
		}
		return sInstance;
	}
	
	// Returns a cursor positioned on the first row, or null when nothing matches
	public Cursor queryFirst(String tableName, String where)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			// where is raw SQL with no selection arguments, so callers must embed the values in
			// the string themselves.
			Cursor cursor = db.query(tableName, null, where, null, null, null, null, null);
			if (cursor != null)
			{
				// For an empty result the cursor is closed here and null is returned, so callers
				// test for null instead of checking the count.
				if (!cursor.moveToFirst())
				{
					if(!cursor.isClosed())
					{
						cursor.close();
					}
					cursor = null;
				}
			}
			return cursor;
		}
	}
	
	public boolean insertAll(String tableName, List<ContentValues> list)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			try
			{
				// Everything runs in one transaction. setTransactionSuccessful is reached only if
				// no insert throws, so endTransaction either commits every row or rolls all of
				// them back. SQLiteDatabase.insert reports an ordinary failure by returning -1
				// rather than throwing, and that value is not checked here.
				db.beginTransaction();
				for (ContentValues values : list)
				{
					db.insert(tableName, null, values);
				}
				db.setTransactionSuccessful();
				
			}
			finally
			{
				db.endTransaction();
			}
		}
		return true;
	}
	
	public int deleteRows(String tableName, String where)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			// Returns the number of deleted rows.
			return db.delete(tableName, where, null);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		StringBuilder sb = new StringBuilder();
		// These column names must stay in step with DateDao's two converters. birthday is declared
		// DATE but receives a long, which SQLite stores as an integer.
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_DATE).append(" (")
			.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("date_id INTEGER NOT NULL,")
			.append("attach_user_id INTEGER,")
			.append("themem_id INTEGER,")
			.append("themem_icon TEXT,")
			.append("themem_title TEXT,")
			.append("title TEXT,")
			.append("type INTEGER,")
			.append("time INTEGER,")
			.append("city_id INTEGER,")
			.append("place TEXT,")
			.append("pay_type INTEGER,")
			.append("join_num INTEGER,")
			.append("limit_num INTEGER,")
			.append("user_id INTEGER,")
			.append("name TEXT,")
			.append("gender INTEGER,")
			.append("birthday DATE,")
			.append("photo TEXT,")
			.append("state INTEGER,")
			.append("timestamp INTEGER")
			.append(");");
		db.execSQL(sb.toString());
		
		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append("theme").append(" (")
			.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("theme_id INTEGER NOT NULL,")
			.append("name TEXT,")
			.append("icon TEXT,")
			.append("url TEXT,")
			.append("color TEXT")
			.append(");");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
}
