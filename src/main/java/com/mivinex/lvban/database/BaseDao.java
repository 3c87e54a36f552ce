/*
 * Gives each table-specific DAO a table name, a log tag and two helpers taken from getInstance
 * with the application context: NativeDBHelper for native.db and DatabaseHelper for the rest.
 * update, delete, insert and insertList forward to DatabaseHelper for tableName and return 0, 0,
 * -1 or false when it is null, while queryByColumn reads through NativeDBHelper instead. Both
 * query methods give either null or a cursor already on its first row, which the caller then owns
 * and must close.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivinex.lvban.common.logging.Logger;

import java.util.List;

/**
 * Database访问入口
 */
public class BaseDao {
    public String logTag;
    public String tableName;

    protected NativeDBHelper dbHelper;
    protected DatabaseHelper database;

    public BaseDao(Context context, String logTag, String tableName) {
        this.logTag = logTag;
        this.tableName = tableName;
        dbHelper = NativeDBHelper.getInstance(context.getApplicationContext());
        database = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        int update = 0;
        if (database == null) {
            Logger.warn(logTag, "update failed, illegal argument");
        } else {
            update = database.update(tableName, values, whereClause, whereArgs);
        }
        return update;
    }

    public int delete(String whereClause, String[] whereArgs) {
        int delete = 0;
        if (database != null) {
            delete = database.delete(tableName, whereClause, whereArgs);
        }
        return delete;
    }

    public long insert(ContentValues values) {
        long insert = -1;
        if (database != null) {
            insert = database.insert(tableName, values);
        }
        return insert;
    }

    /**
     * 查询第一个满足要求的
     */
    public Cursor queryFirstByColumn(String column, long value) {
        Cursor cursor = null;
        if (database != null) {
            // The value goes in as a selection argument, so 7 becomes the clause column=? with the
            // argument "7".
            Cursor temp = database.query(tableName, null, column + "=?",
                    new String[]{String.valueOf(value)}, null, null);
            if (temp != null) {
                // A cursor with no rows is closed here, so callers see null instead of an empty
                // cursor.
                if (temp.moveToFirst()) {
                    cursor = temp;
                } else {
                    if (!temp.isClosed()) {
                        temp.close();
                    }
                }
            }
        }
        return cursor;
    }

    /**
     * 查询满足要求的所有
     */
    public Cursor queryByColumn(String column, long value) {
        StringBuilder sb = new StringBuilder();
        // Unlike queryFirstByColumn, the value is written into the clause, e.g. region_id=7, and
        // the query runs on native.db.
        sb.append(column).append("=").append(value);
        Cursor cursor = null;
        Cursor temp = dbHelper.query(tableName, null, sb.toString(), null);
        if (temp != null) {
            if (!temp.moveToFirst()) {
                if (!temp.isClosed()) {
                    temp.close();
                }
            } else {
                cursor = temp;
            }
        }
        return cursor;
    }

    /**
     * 批量插入
     */
    public boolean insertList(List<ContentValues> list) {
        boolean insert = false;
        if (database != null) {
            insert = database.bulkInsert(tableName, list);
        }
        return insert;
    }

    /**
     * The default gives null; subclasses override it to turn their own model objects into column
     * values.
     */
    public ContentValues toContentValues(Object obj) {
        return null;
    }
}
