/*
 * Converts CareerItem objects to and from rows of the "career" table, and reads or bulk-writes
 * them through the inherited dbHelper. Column names do not follow field names: iconUrl is stored
 * in url, and description is stored in the column named icon. fromCursor and toContentValues use
 * the same pairs.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivinex.lvban.module.userinfo.CareerItem;

import java.util.List;

public final class CareerDbHelper extends BaseDao {

	public CareerDbHelper(Context context) {
		super(context, "CareerDBHelper", "career");
	}

	/**
	 * Reads only the row the cursor is already on, so the caller positions it first. createTime is
	 * taken from the _id column, which toContentValues never writes.
	 */
	public static CareerItem fromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		} else {
			CareerItem careerItem = new CareerItem();
			careerItem.createTime = cursor.getLong(cursor
					.getColumnIndex("_id"));
			careerItem.careerId = cursor.getLong(cursor
					.getColumnIndex("career_id"));
			careerItem.name = cursor.getString(cursor
					.getColumnIndex("name"));
			careerItem.iconUrl = cursor
					.getString(cursor.getColumnIndex("url"));
			careerItem.description = cursor.getString(cursor
					.getColumnIndex("icon"));
			return careerItem;
		}

	}

	@Override
	public final ContentValues toContentValues(Object item) {
		if (item instanceof CareerItem) {
			CareerItem careerItem = (CareerItem) item;
			ContentValues cv = new ContentValues();
			cv.put("career_id", careerItem.careerId);
			cv.put("name", careerItem.name);
			cv.put("url", careerItem.iconUrl);
			cv.put("icon", careerItem.description);
			return cv;
		} else {
			return null;
		}
	}

	/**
	 * Returns a cursor on the first career row, or null when the table is empty. The caller closes
	 * a returned cursor.
	 */
	public final Cursor getCareers() {
		Cursor cursor = dbHelper.query("career", null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				return cursor;
			} else if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
	}

	public final int bulkInsert(List<ContentValues> list) {
		int ret = 0;
		if (dbHelper != null) {
			// Returns whatever updateOrInsert reports for the list, with career_id given as the
			// key column, or 0 when dbHelper is null.
			ret = dbHelper.updateOrInsert("career", "career_id", list);
		}
		return ret;
	}
}
