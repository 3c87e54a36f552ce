/*
 * Extends the shared user-profile mapping with a matched user's travel plan, account, album, game,
 * focus, settle and enable-date columns, writing them into ContentValues and reading them back
 * from a cursor. The one-argument constructor fixes the table to match, while the three-argument
 * one lets a caller choose it. findByUserAndAttach queries whichever table was chosen. parseMatch
 * fills the base profile fields through UserInfoDao.fromCursor before its own columns, and
 * readMatch and findByUserAndAttach both build on it.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivinex.lvban.module.match.MatchUserInfo;

public class MatchDbHelper extends UserInfoDao
{
	/**
	 * These names must equal the columns in the DatabaseHelper DDL for every table this class is
	 * pointed at.
	 */
	public static final String COLUMN_ATTACH_USER_ID = "attach_user_id";
	public static final String COLUMN_PLAN_TYPE = "plan_type";
	public static final String COLUMN_PLAN_NOTE = "plan_note";
	public static final String COLUMN_SRC_ID = "src_id";
	public static final String COLUMN_DEST_ID = "dest_id";
	public static final String COLUMN_ARRIVE_TIME = "arrive_time";
	public static final String COLUMN_LEAVE_TIME = "leave_time";
	public static final String COLUMN_TRANSPORT_TYPE = "tranp_type";
	public static final String COLUMN_ACCOUNT_TYPE = "account_type";
	public static final String COLUMN_HAS_ALBUM = "has_album";
	public static final String COLUMN_GAME = "game";
	public static final String COLUMN_IS_FOCUS = "is_focus";
	public static final String COLUMN_SETTLE = "settle";
	public static final String COLUMN_ENABLE_DATE = "enable_date";
	
	/**
	 * Kept so that findByUserAndAttach queries the same table name that was handed to the
	 * superclass.
	 */
	private final String queryTableName;
	
	public MatchDbHelper(Context context){
		this(context, "MatchDBHelper", "match");
	}
	
	public MatchDbHelper(Context context, String tag, String tableName){
		super(context, tag, tableName);
		this.queryTableName = tableName;
	}
	
	/**
	 * Returns null for anything that is not a MatchUserInfo. Otherwise it adds these columns to
	 * the base profile values, and any key put here replaces a same-named one from super.
	 */
	@Override
	public ContentValues toContentValues(Object o)
	{
		ContentValues values = null;
		if(o instanceof MatchUserInfo)
		{
			values = super.toContentValues(o);
			MatchUserInfo info = (MatchUserInfo)o;
			values.put(COLUMN_ATTACH_USER_ID, info.attachUserId);
			values.put(COLUMN_PLAN_TYPE, info.planType);
			values.put(COLUMN_PLAN_NOTE, info.planNote);
			values.put(COLUMN_SRC_ID, info.srcId);
			values.put(COLUMN_DEST_ID, info.destId);
			values.put(COLUMN_ARRIVE_TIME, info.arriveTime);
			values.put(COLUMN_LEAVE_TIME, info.leaveTime);
			values.put(COLUMN_TRANSPORT_TYPE, info.transportType);
			values.put(COLUMN_ACCOUNT_TYPE, info.accountType);
			values.put(COLUMN_HAS_ALBUM, info.hasAlbum);
			values.put(COLUMN_GAME, info.gameFlag);
			values.put(COLUMN_IS_FOCUS, info.isFocus);
			values.put(COLUMN_ENABLE_DATE, info.enableDate);
			values.put(COLUMN_SETTLE, info.settle);
		}
		return values;
	}
	
	/**
	 * Reads the row the cursor is currently on. getColumnIndex gives -1 for a missing column, so
	 * the cursor must carry every column read here, for example a query with null columns on
	 * match.
	 */
	public static MatchUserInfo parseMatch(Cursor cursor, MatchUserInfo info){
		if ( cursor == null ) {
			return null;
        }
		// A caller-supplied info is refilled in place; a new object is made only when none is
		// given.
		if(info == null){
			info = new MatchUserInfo();
		}
		UserInfoDao.fromCursor(cursor, info);
		info.attachUserId = cursor.getLong(cursor.getColumnIndex(COLUMN_ATTACH_USER_ID));
		info.planType = cursor.getInt(cursor.getColumnIndex(COLUMN_PLAN_TYPE));
		info.planNote = cursor.getString(cursor.getColumnIndex(COLUMN_PLAN_NOTE));
		info.srcId = cursor.getLong(cursor.getColumnIndex(COLUMN_SRC_ID));
		info.destId = cursor.getLong(cursor.getColumnIndex(COLUMN_DEST_ID));
		info.arriveTime = cursor.getString(cursor.getColumnIndex(COLUMN_ARRIVE_TIME));
		info.leaveTime = cursor.getString(cursor.getColumnIndex(COLUMN_LEAVE_TIME));
		info.transportType = cursor.getInt(cursor.getColumnIndex(COLUMN_TRANSPORT_TYPE));
		info.accountType = cursor.getInt(cursor.getColumnIndex(COLUMN_ACCOUNT_TYPE));
		info.hasAlbum = cursor.getInt(cursor.getColumnIndex(COLUMN_HAS_ALBUM));
		info.gameFlag = cursor.getInt(cursor.getColumnIndex(COLUMN_GAME));
		info.isFocus = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FOCUS));
		info.enableDate = cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLE_DATE));
		info.settle = cursor.getInt(cursor.getColumnIndex(COLUMN_SETTLE));
		
		return info;
	}
	
	/**
	 * Always fills a fresh MatchUserInfo, so the result shares nothing with earlier reads.
	 */
	public static MatchUserInfo readMatch(Cursor cursor)
	{
		if(cursor == null){
			return null;
		}
		MatchUserInfo info = new MatchUserInfo();
		info = parseMatch(cursor, info);
		return info;
	}
	
	public final MatchUserInfo findByUserAndAttach(long userId, long attachId){
		MatchUserInfo info = null;
		StringBuilder selection = new StringBuilder();
		// Both ids are longs written straight into the clause, so no quoting is needed. For
		// example, userId 12 and attachId 34 give "user_id=12 AND attach_user_id=34".
		selection.append("user_id").append("=").append(userId).append(" AND ").append(COLUMN_ATTACH_USER_ID).append("=").append(attachId);
		// query already returns null for an empty result, so a non-null cursor here has at least
		// one row.
		Cursor cursor = database.query(queryTableName, null, selection.toString(), null, null, null);
		if (cursor != null)
		{
			// Only the first row is read, even if several rows match the pair.
			if(cursor.moveToFirst())
			{
				info = readMatch(cursor);
			}
			// The cursor is closed here because the caller receives only the parsed info, or null
			// when nothing matched.
			if(!cursor.isClosed()){
				cursor.close();
			}
		}
		return info;
	}
	
	
	

}
