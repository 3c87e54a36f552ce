/*
 * Stores chat messages in the table "message" through the inherited DatabaseHelper, turning
 * ChatMessage objects into ContentValues and back. Conversation queries and deletes match rows of
 * one owning user_id in both directions, src to dest and dest to src, with the ids written
 * straight into the where clause. queryMessages pages that history ten rows at a time, newest
 * first, using the oldest timestamp already shown as the next boundary. Cursor-returning methods
 * give null when nothing matches, otherwise a cursor on its first row that fromCursor can read and
 * the caller must close.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.chat.ChatMessage;

/**
 * 消息历史记录数据库
 */
public final class MessageDao extends BaseDao {

    /**
     * 一次查询的消息数量
     */
    public static final String PAGE_SIZE = String.valueOf(10);

    public MessageDao(Context context) {
        super(context, "MessageDBHelper", "message");
    }

    // 映射数据表字段
    public static final String FD_ID = "_id";
    public static final String FD_MSG_ID = "msg_id";
    public static final String FD_USER_ID = "user_id";
    public static final String FD_DEST_ID = "dest_id";
    public static final String FD_SRC_ID = "src_id";
    public static final String FD_TYPE = "type";
    public static final String FD_SUBTYPE = "subtype";
    public static final String FD_CONTENT = "content";
    public static final String FD_IMAGE_WIDTH = "image_width";
    public static final String FD_IMAGE_HEIGHT = "image_height";
    public static final String FD_VOICE_LENGTH = "voice_length";
    public static final String FD_TIMESTAMP = "timestamp";
    public static final String FD_STATE = "state";
    public static final String FD_REMIND = "remind";

    /**
     * Builds the CREATE TABLE statement for the table this DAO uses; IF NOT EXISTS makes running
     * it against an existing table do nothing. _id is filled by AUTOINCREMENT, which is why
     * toContentValues leaves it out.
     */
    public static String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS message (").
                append(FD_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,").
                append(FD_MSG_ID).append(" INTEGER,").
                append(FD_USER_ID).append(" INTEGER,").
                append(FD_SRC_ID).append(" INTEGER,").
                append(FD_DEST_ID).append(" INTEGER,").
                append(FD_TYPE).append(" INTEGER,").
                append(FD_SUBTYPE).append(" INTEGER,").
                append(FD_CONTENT).append(" TEXT,").
                append(FD_IMAGE_WIDTH).append(" FLOAT,").
                append(FD_IMAGE_HEIGHT).append(" FLOAT,").
                append(FD_VOICE_LENGTH).append(" INTEGER,").
                append(FD_TIMESTAMP).append(" INTEGER,").
                append(FD_REMIND).append(" INTEGER,").
                append(FD_STATE).append(" INTEGER);");
        return sb.toString();
    }

    @Override
    public ContentValues toContentValues(Object obj) {
        ContentValues values = null;
        if (obj instanceof ChatMessage) {
            values = new ContentValues();
            ChatMessage message = (ChatMessage) obj;

            // _id is left out so the database assigns it on insert, and the object's duration goes
            // to voice_length; anything other than a ChatMessage gives null.
            values.put(FD_MSG_ID, message.msgId);
            values.put(FD_USER_ID, message.userId);
            values.put(FD_SRC_ID, message.srcId);
            values.put(FD_DEST_ID, message.destId);
            values.put(FD_TYPE, message.type);
            values.put(FD_SUBTYPE, message.subType);
            values.put(FD_CONTENT, message.content);
            values.put(FD_IMAGE_WIDTH, message.imageWidth);
            values.put(FD_IMAGE_HEIGHT, message.imageHeight);
            values.put(FD_VOICE_LENGTH, message.duration);
            values.put(FD_TIMESTAMP, message.timestamp);
            values.put(FD_STATE, message.state);
            values.put(FD_REMIND, message.remind);
        }
        return values;
    }

    /**
     * 删除与某人的所有聊天记录
     *
     * @param srcId  消息发送人
     * @param destId 消息接收人
     * @param userId 用户id
     * @return 删除的记录数
     */
    public int deleteChat(long srcId, long destId, long userId) {
        StringBuilder sb = new StringBuilder();
        // With userId=1, srcId=2, destId=3 the clause is user_id=1 AND ((src_id=2 AND dest_id=3)
        // OR (src_id=3 AND dest_id=2)), so swapping srcId and destId deletes the same rows.
        sb.append(FD_USER_ID).append('=').append(userId).
                append(" AND ((").
                append(FD_SRC_ID).append('=').append(srcId);
        sb.append(" AND ").
                append(FD_DEST_ID).append('=').append(destId).
                append(") OR (");
        sb.append(FD_SRC_ID).append('=').append(destId);
        sb.append(" AND ").
                append(FD_DEST_ID).append('=').append(srcId).
                append("))");
        return database.delete(tableName, sb.toString(), null);
    }

    public int deleteByUser(long userId) {
        StringBuilder sb = new StringBuilder();
        // Removes every message stored under this user_id, whichever side sent it.
        sb.append(FD_USER_ID).append('=').append(userId);
        return database.delete(tableName, sb.toString(), null);
    }


    /**
     * 获取一次消息记录
     * timestamp不为0时，查询重表比它早的的消息记录
     */
    public Cursor queryMessages(long srcId, long destId, long userId, long timestamp) {
        // select * from table where user_id=#userId and ((src_id=#srcId and dest_id=#destId) or (src_id=#destId and dest_id=#srcId))  and type<>3 order by timestamp desc limit 10
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        // user_id=#userId and ((src_id=#srcId and dest_id=#destId)
        sb.append(FD_USER_ID).append('=').append(userId).
                append(" AND ((").
                append(FD_SRC_ID).append('=').append(srcId);
        sb.append(" AND ").
                append(FD_DEST_ID).append('=').append(destId).
                append(") OR (");
        sb.append(FD_SRC_ID).append('=').append(destId);
        sb.append(" AND ").
                append(FD_DEST_ID).append('=').append(srcId).
                append("))");
        // or (src_id=#destId and dest_id=#srcId)) and type<>3
        sb.append(" AND ").
                append(FD_TYPE).append("<>").append(3);
        // timestamp<xxxx
        if (timestamp != 0) {
            // Paging: pass 0 for the newest page, then the timestamp of the oldest row received to
            // get the next older page. The comparison is strict, so rows whose timestamp equals
            // that boundary are not returned.
            sb.append(" AND ").append(FD_TIMESTAMP).append('<').append(timestamp);
        }
        // Sorting by timestamp descending with a limit of PAGE_SIZE yields at most 10 rows, newest
        // first, so the last row of a page is the oldest and supplies the next boundary.
        Cursor c = database.query(tableName, null, sb.toString(), null, FD_TIMESTAMP + " DESC", PAGE_SIZE);
        if (c != null) {
            if (!c.moveToFirst()) {
                if (!c.isClosed()) {
                    c.close();
                }
            } else {
                cursor = c;
            }
        }
        return cursor;
    }

    /**
     * 获取src_id为715146发给当前用户的消息，最新的在前
     */
    public Cursor queryLastMessage(long userId) {
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        // The sender id is a fixed literal and the recipient is the user itself; no limit is set,
        // so the cursor covers all such rows and its first row is the newest.
        sb.append(FD_USER_ID).append('=').append(userId).
                append(" AND ").
                append(FD_SRC_ID).append('=').append(715146).
                append(" AND ").
                append(FD_DEST_ID).append('=').append(userId);
        Cursor c = database.query(tableName, null, sb.toString(), null, FD_TIMESTAMP + " DESC", null);
        if (c != null) {
            if (!c.moveToFirst()) {
                if (!c.isClosed()) {
                    c.close();
                }
            } else {
                cursor = c;
            }
        }
        return cursor;
    }

    /**
     * 更新消息的state和msg_id
     */
    public void updateMessageState(ChatMessage message, int state, long msgId) {
        StringBuilder sb = new StringBuilder();
        // Rows are picked by timestamp and user_id, not by _id: with state=2, msgId=88,
        // timestamp=1000, userId=5 the statement is UPDATE message SET state=2,msg_id=88 WHERE
        // timestamp=1000 AND user_id=5, and every row of that user with that timestamp is changed.
        sb.append("UPDATE ").append(tableName).append(" SET ")
                .append(FD_STATE).append('=').append(state).append(',')
                .append(FD_MSG_ID).append('=').append(msgId).append(" WHERE ")
                .append(FD_TIMESTAMP).append('=').append(message.timestamp)
                .append(" AND ").append(FD_USER_ID).append('=').append(message.userId);
        Logger.debug(logTag, "updateMsg:" + sb.toString());
        // Nothing is returned, so callers cannot tell here whether any row matched.
        database.execSQL(sb.toString());
    }

    public boolean exists(long peerId, long userId) {
        // select user_id from table where user_id=? and src_id=? and dest_id=? limit 10
        StringBuilder sb = new StringBuilder();
        // Only the user's own outgoing rows count: src_id is the user and dest_id is peerId, so a
        // conversation where only the peer has written gives false.
        sb.append(FD_USER_ID).append('=').append(userId).
                append(" AND ").
                append(FD_SRC_ID).append('=').append(userId).
                append(" AND ").
                append(FD_DEST_ID).append('=').append(peerId);
        boolean exist = false;
        // Just user_id is read and at most PAGE_SIZE rows are fetched, because only a non-zero
        // count matters.
        Cursor cursor = database.query(tableName, new String[]{FD_USER_ID}, sb.toString(), null, FD_TIMESTAMP + " DESC", PAGE_SIZE);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exist = true;
            }
            // The cursor is closed here, unlike in the query methods, since only the boolean
            // leaves the method.
            cursor.close();
        }
        return exist;
    }

    /**
     * Reads the row the cursor is on now, so the caller positions it first; a non-null cursor
     * always gives a message. Every column named below must be in the result, such as the full
     * rows queryMessages and queryLastMessage ask for by passing a null column list.
     */
    public static ChatMessage fromCursor(Cursor cursor) {
        ChatMessage message = null;
        if (cursor != null) {
            message = new ChatMessage();
            message.id = cursor.getLong(cursor.getColumnIndex(FD_ID));
            message.msgId = cursor.getLong(cursor.getColumnIndex(FD_MSG_ID));
            message.userId = cursor.getLong(cursor.getColumnIndex(FD_USER_ID));
            message.srcId = cursor.getLong(cursor.getColumnIndex(FD_SRC_ID));
            message.destId = cursor.getLong(cursor.getColumnIndex(FD_DEST_ID));
            message.type = cursor.getInt(cursor.getColumnIndex(FD_TYPE));
            message.subType = cursor.getInt(cursor.getColumnIndex(FD_SUBTYPE));
            message.content = cursor.getString(cursor.getColumnIndex(FD_CONTENT));
            message.imageWidth = cursor.getFloat(cursor.getColumnIndex(FD_IMAGE_WIDTH));
            message.imageHeight = cursor.getFloat(cursor.getColumnIndex(FD_IMAGE_HEIGHT));
            message.duration = cursor.getInt(cursor.getColumnIndex(FD_VOICE_LENGTH));
            message.timestamp = cursor.getLong(cursor.getColumnIndex(FD_TIMESTAMP));
            message.state = cursor.getInt(cursor.getColumnIndex(FD_STATE));
            message.remind = cursor.getInt(cursor.getColumnIndex(FD_REMIND));
        }
        return message;
    }
}
