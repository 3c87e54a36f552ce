/*
 * Maps DateInfo objects to and from rows of the date table through the shared DateDatabaseHelper.
 * Reads and deletes pick rows by attach_user_id, and saves insert a whole list inside one helper
 * transaction. The two private converters hold the field-to-column mapping, which has to match the
 * table built in DateDatabaseHelper.onCreate.
 */
package com.mivinex.lvban.module.date.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivinex.lvban.module.date.DateInfo;

import java.util.ArrayList;
import java.util.List;

public final class DateDao
{
	private DateDatabaseHelper database;
	
	public DateDao(Context context)
	{
		// The helper is a process-wide singleton, so every DateDao shares one database and one
		// lock.
		database = DateDatabaseHelper.getInstance(context.getApplicationContext());
	}
	
	/**
	 * Returns null rather than an empty list when no row matches, because queryFirst then returns
	 * null, so a non-null result always holds at least one item; for userId 42 the filter is
	 * attach_user_id=42.
	 */
	public List<DateInfo> getByAttachUserId(long userId)
	{
		List<DateInfo> list = null;
		if (database != null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("attach_user_id=").append(userId);
			Cursor cursor = database.queryFirst("date", sb.toString());
			if (cursor != null)
			{
				list = new ArrayList<DateInfo>();
				// queryFirst already left the cursor on the first row, and moveToFirst puts it
				// there again so the loop starts from row one.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				{
					DateInfo dateInfo = cursorToInfo(cursor);
					list.add(dateInfo);
				}
				
				// The cursor returned by queryFirst belongs to this method once it is handed over,
				// so it is closed after all rows are read.
				if(!cursor.isClosed())
				{
					cursor.close();
				}
			}
			
		}
		return list;
	}
	
	/**
	 * A null or empty list returns false without touching the database; otherwise the result is
	 * the helper's, which is true once its transaction block completes.
	 */
	public boolean saveAll(List<DateInfo> list)
	{
		boolean result = false;
		if (database != null && list != null && !list.isEmpty())
		{
			List<ContentValues> cvList = new ArrayList<ContentValues>();
			for(DateInfo info : list)
			{
				ContentValues cv = infoToCursor(info);
				cvList.add(cv);
			}
			result = database.insertAll("date", cvList);
		}
		return result;
	}
	
	/**
	 * Returns the number of rows removed, 0 when none match.
	 */
	public int deleteByAttachUserId(long attachUserId)
	{
		if (database != null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("attach_user_id=").append(attachUserId);
			return database.deleteRows("date", sb.toString());
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Field and column names differ in places: personCount is limit_num, nickname is name,
	 * avatarUrl is photo, signupState is state and theme goes to the themem_ columns, so
	 * dateInfo.theme must be non-null after construction.
	 */
	private static DateInfo cursorToInfo(Cursor cursor)
	{
		if (cursor == null)
		{
			return null;
		}
		else
		{
			DateInfo dateInfo = new DateInfo();
			dateInfo.id = cursor.getLong(cursor.getColumnIndex("_id"));
			dateInfo.dateId = cursor.getLong(cursor.getColumnIndex("date_id"));
			dateInfo.attachUserId = cursor.getLong(cursor.getColumnIndex("attach_user_id"));
			dateInfo.title = cursor.getString(cursor.getColumnIndex("title"));
			dateInfo.type = cursor.getInt(cursor.getColumnIndex("type"));
			dateInfo.time = cursor.getLong(cursor.getColumnIndex("time"));
			dateInfo.cityId = cursor.getLong(cursor.getColumnIndex("city_id"));
			dateInfo.place = cursor.getString(cursor.getColumnIndex("place"));
			dateInfo.payType = cursor.getInt(cursor.getColumnIndex("pay_type"));
			dateInfo.joinNum = cursor.getInt(cursor.getColumnIndex("join_num"));
			dateInfo.personCount = cursor.getInt(cursor.getColumnIndex("limit_num"));
			dateInfo.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
			dateInfo.nickname = cursor.getString(cursor.getColumnIndex("name"));
			dateInfo.avatarUrl = cursor.getString(cursor.getColumnIndex("photo"));
			dateInfo.gender = cursor.getInt(cursor.getColumnIndex("gender"));
			dateInfo.birthday = cursor.getLong(cursor.getColumnIndex("birthday"));
			dateInfo.theme.id = cursor.getLong(cursor.getColumnIndex("themem_id"));
			dateInfo.theme.icon = cursor.getString(cursor.getColumnIndex("themem_icon"));
			dateInfo.theme.title = cursor.getString(cursor.getColumnIndex("themem_title"));
			dateInfo.signupState = cursor.getInt(cursor.getColumnIndex("state"));
			dateInfo.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
			return dateInfo;
		}
	}
	
	/**
	 * Mirror of cursorToInfo, except that _id is left out so the AUTOINCREMENT key is assigned on
	 * insert; theme is dereferenced, so a null theme throws.
	 */
	private static ContentValues infoToCursor(DateInfo dateInfo)
	{
		ContentValues cv = new ContentValues();
		cv.put("date_id", dateInfo.dateId);
		cv.put("attach_user_id", dateInfo.attachUserId);
		cv.put("title", dateInfo.title);
		cv.put("type", dateInfo.type);
		cv.put("time", dateInfo.time);
		cv.put("city_id", dateInfo.cityId);
		cv.put("place", dateInfo.place);
		cv.put("pay_type", dateInfo.payType);
		cv.put("join_num", dateInfo.joinNum);
		cv.put("limit_num", dateInfo.personCount);
		cv.put("user_id", dateInfo.userId);
		cv.put("name", dateInfo.nickname);
		cv.put("photo", dateInfo.avatarUrl);
		cv.put("gender", dateInfo.gender);
		cv.put("birthday", dateInfo.birthday);
		cv.put("themem_id", dateInfo.theme.id);
		cv.put("themem_icon", dateInfo.theme.icon);
		cv.put("themem_title", dateInfo.theme.title);
		cv.put("state", dateInfo.signupState);
		cv.put("timestamp", dateInfo.timestamp);
		return cv;
	}
}
