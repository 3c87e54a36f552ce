/*
 * Maps UserInfo objects to and from rows of a user_info table through BaseDao, defaulting to the
 * database name "UserDBHelper". toContentValues is the write side and fromCursor the read side;
 * both use the same column names, so a column renamed in one must be renamed in the other.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivinex.lvban.module.userinfo.UserInfo;

public class UserInfoDao extends BaseDao {
	public UserInfoDao(Context ctx) {
		super(ctx, "UserDBHelper", "user_info");
	}

	public UserInfoDao(Context ctx, String db, String table) {
		super(ctx, db, table);
	}

	@Override
	public ContentValues toContentValues(Object object) {
		// Any other object type yields null. Tags and games are stored as JSON text in album and
		// games_info; _id is not written.
		if (object instanceof UserInfo) {
			UserInfo info = (UserInfo) object;
			ContentValues values = new ContentValues();
			values.put("user_id", info.userId);
			values.put("name", info.nickname);
			values.put("gender", info.gender);
			values.put("birthday", info.birthday);
			values.put("head_img", info.headImg);
			values.put("album", info.tagsToJson());
			values.put("career_id", info.careerId);
			values.put("job", info.job);
			values.put("height", info.height);
			values.put("hobby", info.hobby);
			values.put("place", info.placeName);
			values.put("note", info.note);
			values.put("update_time", info.lastUpdateTime);
			values.put("version", info.profileVersion);
			values.put("games_info", info.gamesToJson());
			return values;
		}
		return null;
	}

	/**
	 * Reads the row the cursor is currently on, so the caller must move it first. A null cursor
	 * returns null, a null info gets a new UserInfo, and otherwise the given one is filled in
	 * place and returned.
	 */
	public static UserInfo fromCursor(Cursor cursor, UserInfo info) {
		if (cursor == null)
			return null;

		if (info == null)
			info = new UserInfo();
		// getColumnIndex returns -1 for a column the query did not select.
		info.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		info.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
		info.nickname = cursor.getString(cursor.getColumnIndex("name"));
		info.gender = cursor.getInt(cursor.getColumnIndex("gender"));
		info.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
		info.headImg = cursor.getString(cursor.getColumnIndex("head_img"));
		info.parseTags(UserInfo.parseJsonArray(cursor
				.getString(cursor.getColumnIndex("album"))));
		info.careerId = cursor
				.getLong(cursor.getColumnIndex("career_id"));
		info.job = cursor.getString(cursor.getColumnIndex("job"));
		info.height = cursor.getInt(cursor.getColumnIndex("height"));
		info.hobby = cursor.getString(cursor.getColumnIndex("hobby"));
		info.placeName = cursor.getString(cursor.getColumnIndex("place"));
		info.note = cursor.getString(cursor
				.getColumnIndex("note"));
		info.lastUpdateTime = cursor.getLong(cursor
				.getColumnIndex("update_time"));
		info.profileVersion = cursor.getInt(cursor.getColumnIndex("version"));
		info.parseGames(UserInfo.parseJsonArray(cursor.getString(cursor
				.getColumnIndex("games_info"))));
		return info;
	}

}
