/*
 * Maps chat emotion entries to rows of the emotion table and reads them back ordered by
 * emotion_id, with database access provided by the base class.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivinex.lvban.module.chat.EmotionInfo;

import java.util.List;

public final class EmotionDbHelper extends BaseDao
{
	public EmotionDbHelper(Context context) {
		super(context, "EmotionDBHelper", "emotion");
	}

	/**
	 * Anything other than an EmotionInfo yields null, not an empty set of values.
	 */
	@Override
	public final ContentValues toContentValues(Object o)
	{
		ContentValues values = null;
		if(o instanceof EmotionInfo)
		{
			EmotionInfo message = (EmotionInfo)o;
			values = new ContentValues();
			values.put("emotion_id", message.emotionId);
			values.put("icon", message.avatarUrl);
			values.put("url", message.url);
			values.put("description", message.title);
		}
		return values;
	}
	
	/**
	 * Returns a cursor on its first row, or null when no cursor comes back or the table is empty.
	 * A non-null result must be closed by the caller.
	 */
	public final Cursor queryAll(){
		Cursor cursor = dbHelper.query("emotion", null, null, "emotion_id ASC");
		if (cursor == null)
		{
			return null;
		}
		else if (!cursor.moveToFirst()) // Means empty                    
		{
			if (!cursor.isClosed())
				cursor.close();
			return null;
		}
		else
			return cursor;
	}
	
	/**
	 * Returns 0 without writing anything when no helper is available. Otherwise it returns
	 * whatever updateOrInsert reports for the batch, keyed on emotion_id.
	 */
	public final int insertAll(final List<ContentValues> values)
	{
		if(dbHelper == null){
			return 0;
		}
		return dbHelper.updateOrInsert("emotion", "emotion_id", values);
	}
}
