/*
 * Friend entry that extends MatchUserInfo with a like id, a state and begin and end times, and
 * maps itself to and from database rows. fromCursor reads each column by name from the cursor's
 * current row, and toContentValues writes the same names back. The tag list and the game list
 * travel as JSON strings in "album" and "games_info". A name absent from the cursor makes
 * getColumnIndex return -1, so the column names in both methods must stay matched with the table.
 */
package com.mivinex.lvban.module.fs;

import android.content.ContentValues;
import android.database.Cursor;

import com.mivinex.lvban.module.match.MatchUserInfo;

public final class FriendRecord extends MatchUserInfo {
	public long likeId;
	/**
	 * -1 is the state until a caller sets one; fromCursor replaces it with the stored value.
	 */
	public int state = -1;
	public long beginTime;
	public long endTime;

	/**
	 * Returns null for a null cursor; otherwise the cursor must already sit on a row, since no
	 * move is done here.
	 */
	public static FriendRecord fromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		FriendRecord record = new FriendRecord();
		// "_id" is read into rowId, but toContentValues never writes "_id", so it is only ever
		// set by the database.
		record.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		record.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
		record.nickname = cursor.getString(cursor.getColumnIndex("name"));
		record.gender = cursor.getInt(cursor.getColumnIndex("gender"));
		record.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
		record.headImg = cursor.getString(cursor.getColumnIndex("head_img"));
		// The "album" text is parsed as a JSON array and handed to parseTags; toContentValues
		// writes it back with tagsToJson.
		record.parseTags(MatchUserInfo.parseJsonArray(cursor.getString(cursor.getColumnIndex("album"))));
		record.careerId = cursor.getLong(cursor.getColumnIndex("career_id"));
		record.job = cursor.getString(cursor.getColumnIndex("job"));
		record.height = cursor.getInt(cursor.getColumnIndex("height"));
		record.hobby = cursor.getString(cursor.getColumnIndex("hobby"));
		record.placeName = cursor.getString(cursor.getColumnIndex("place"));
		record.note = cursor.getString(cursor.getColumnIndex("note"));
		record.lastUpdateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
		record.profileVersion = cursor.getInt(cursor.getColumnIndex("version"));
		record.attachUserId = cursor.getLong(cursor.getColumnIndex("attach_user_id"));
		record.planType = cursor.getInt(cursor.getColumnIndex("plan_type"));
		record.planNote = cursor.getString(cursor.getColumnIndex("plan_note"));

		record.srcId = cursor.getLong(cursor.getColumnIndex("src_id"));
		record.destId = cursor.getLong(cursor.getColumnIndex("dest_id"));
		record.arriveTime = cursor.getString(cursor.getColumnIndex("arrive_time"));
		record.leaveTime = cursor.getString(cursor.getColumnIndex("leave_time"));
		// The column is spelled "tranp_type" here and in toContentValues, so both must change
		// together.
		record.transportType = cursor.getInt(cursor.getColumnIndex("tranp_type"));
		record.accountType = cursor.getInt(cursor.getColumnIndex("account_type"));
		record.hasAlbum = cursor.getInt(cursor.getColumnIndex("has_album"));
		record.enableDate = cursor.getInt(cursor.getColumnIndex("enable_date"));
		record.settle = cursor.getInt(cursor.getColumnIndex("settle"));
		record.gameFlag = cursor.getInt(cursor.getColumnIndex("game"));
		record.likeId = cursor.getLong(cursor.getColumnIndex("like_id"));
		record.state = cursor.getInt(cursor.getColumnIndex("state"));
		record.beginTime = cursor.getLong(cursor.getColumnIndex("begintime"));
		record.endTime = cursor.getLong(cursor.getColumnIndex("endtime"));
		record.parseGames(MatchUserInfo.parseJsonArray(cursor.getString(cursor.getColumnIndex("games_info"))));
		return record;
	}

	/**
	 * Writes the column names fromCursor reads, so a new field must be added to both methods; the
	 * tag and game lists are serialized with tagsToJson and gamesToJson into the strings
	 * fromCursor parses back.
	 */
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("name", nickname);
		values.put("gender", gender);
		values.put("birthday", birthday);
		values.put("head_img", headImg);
		values.put("album", tagsToJson());
		values.put("career_id", careerId);
		values.put("job", job);
		values.put("height", height);
		values.put("hobby", hobby);
		values.put("place", placeName);
		values.put("note", note);
		values.put("update_time", lastUpdateTime);
		values.put("version", profileVersion);
		values.put("attach_user_id", attachUserId);
		values.put("plan_type", planType);
		values.put("plan_note", planNote);

		values.put("src_id", srcId);
		values.put("dest_id", destId);
		values.put("arrive_time", arriveTime);
		values.put("leave_time", leaveTime);
		values.put("tranp_type", transportType);
		values.put("account_type", accountType);
		values.put("has_album", hasAlbum);
		values.put("enable_date", enableDate);
		values.put("settle", settle);
		values.put("game", gameFlag);
		values.put("state", state);
		values.put("like_id", likeId);
		values.put("begintime", beginTime);
		values.put("endtime", endTime);
		values.put("games_info", gamesToJson());
		return values;
	}
}
