/*
 * Keeps native.db, a prebuilt SQLite file shipped in assets, on disk and serves reads and writes
 * on it. getInstance runs once under LOCK: it copies the asset over the database file when the
 * file is missing, cannot be opened, or reports a version other than 6, and only then builds the
 * helper. Because the tables come from the asset, onCreate and onUpgrade create nothing. Every
 * data method holds LOCK around getWritableDatabase and its call.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivinex.lvban.common.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class NativeDBHelper extends SQLiteOpenHelper {

    /**
     * Shared with DAOs that run their own transactions on the writable database (see
     * RegionDao.replaceRegions), so every access to native.db is serialized on this one lock.
     */
    public static final Object LOCK = new Object();

    private NativeDBHelper(Context context) {
        // The version 6 here must match the 6 that getInstance checks; if the shipped file reports
        // the same version, SQLiteOpenHelper calls neither onCreate nor onUpgrade.
        super(context, "native.db", null, 6);
    }

    private static NativeDBHelper instance = null;
    /**
     * Kept from the first getInstance call; later calls ignore their context once instance exists.
     */
    private static Context appContext = null;

    public static NativeDBHelper getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                appContext = context.getApplicationContext();
                File dst = appContext.getDatabasePath("native.db");
                if (!dst.exists()) {
                    Logger.info("NativeDBHelper", "createIfNecessary create native.db, path:" + dst.getAbsolutePath());
                    copyFromAssets(appContext, dst);
                } else {
                    try {
                        Logger.info("NativeDBHelper", "createIfNecessary check version");
                        SQLiteDatabase temp = SQLiteDatabase.openDatabase(dst.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                        int oldVersion = 0;
                        if (temp == null) {
                            Logger.error("NativeDBHelper", "openDatabase failed!");
                        } else {
                            oldVersion = temp.getVersion();
                            temp.close();
                            temp = null;
                            Logger.info("NativeDBHelper", "createIfNecessary check version old:" + oldVersion + ",new:" + 6);
                            // Any version other than 6 replaces the whole file, which also
                            // discards changes made to native.db after the earlier copy, such as
                            // hot flags written by RegionDao.
                            if (oldVersion != 6) {
                                copyFromAssets(appContext, dst);
                            }
                        }
                    } catch (SQLiteException e) {
                        Logger.warn("NativeDBHelper", "SQLiteException :" + e.toString());
                        copyFromAssets(appContext, dst);
                    }
                }
                instance = new NativeDBHelper(appContext);
            }
        }
        return instance;
    }

    /**
     * 将数据库文件从 assets 拷贝到指定目录下
     *
     * @param context Context
     * @param dst     目的地址
     */
    private static void copyFromAssets(Context context, File dst) {
        if (dst != null) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                // 先创建空文件
                String dstPath = dst.getAbsolutePath();
                // The parent directory is the path up to the last '/'; mkdirs and createNewFile do
                // nothing when these already exist, and the stream below overwrites any old
                // contents.
                File parent = new File(dstPath.substring(0, dstPath.lastIndexOf('/')));
                parent.mkdirs();
                dst.createNewFile();

                inputStream = context.getAssets().open("native.db");
                fileOutputStream = new FileOutputStream(dst);

                byte[] buffer = new byte[1024 * 8];
                int len = 0;
                // read returns -1 at the end of the asset, which ends the loop; each chunk is at
                // most 8 KB.
                while ((len = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed so it is never opened as native.db.
                dst.delete();
                // The exception leaves getInstance with instance still null, so the next call
                // tries the copy again.
                throw new IllegalStateException("copy native.db from assets failed", e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.error("NativeDBHelper", "copyFromAsset illegal arguments! dst is null");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 数据库文件从 assets 拷贝而来，无需建表
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("NativeDBHelper", "onUpgrade from:" + oldVersion + " to:" + newVersion);
        // 直接通过更新数据库文件升级
    }

    /**
     * A null whereClause updates every row, which RegionDao.updateHot uses to clear all hot flags;
     * the return is the number of rows changed.
     */
    public int update(String table, ContentValues values, String whereClause) {
        synchronized (LOCK) {
            SQLiteDatabase database = getWritableDatabase();
            return database.update(table, values, whereClause, null);
        }
    }

    public int delete(String table, String whereClause) {
        synchronized (LOCK) {
            SQLiteDatabase database = getWritableDatabase();
            return database.delete(table, whereClause, null);
        }
    }

    /**
     * Upserts each row by its key column inside one transaction and returns how many rows were
     * inserted rather than updated; a null or empty list returns 0 without opening the database.
     * For keys 5 (present) and 9 (absent) it updates 5, inserts 9 and returns 1.
     */
    public int updateOrInsert(String table, String pkField, List<ContentValues> values) {
        int insert = 0;
        if (values != null && values.size() > 0) {
            synchronized (LOCK) {
                StringBuilder sb = new StringBuilder();
                SQLiteDatabase database = getWritableDatabase();
                try {
                    database.beginTransaction();
                    for (ContentValues temp : values) {
                        // The key value is appended as text, giving e.g. region_id=42, with no
                        // selection arguments.
                        sb.append(pkField).append('=').append(temp.get(pkField));
                        int update = database.update(table, temp, sb.toString(), null);
                        if (update == 0) {
                            database.insert(table, null, temp);
                            insert++;
                        }
                        sb.delete(0, sb.length());
                    }
                    database.setTransactionSuccessful();
                } finally {
                    // If any row throws, endTransaction without setTransactionSuccessful rolls
                    // back every row of the batch.
                    database.endTransaction();
                }
            }
            Logger.debug("NativeDBHelper", "updateOrInsert insert:" + insert);
        }
        return insert;
    }

    public Cursor query(String tableName, String[] fieldValues, String fieldWheres, String fieldOrder) {
        synchronized (LOCK) {
            Cursor cursor = null;
            SQLiteDatabase database = getWritableDatabase();
            Cursor temp = database.query(tableName, fieldValues, fieldWheres, null, null, null, fieldOrder, null);
            if (temp != null) {
                // Returns null for no rows; otherwise the cursor stays on its first row and the
                // caller must close it.
                if (temp.moveToFirst()) {
                    cursor = temp;
                } else {
                    if (!temp.isClosed()) {
                        temp.close();
                    }
                }
            }
            return cursor;
        }
    }
}
