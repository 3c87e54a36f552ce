/*
 * Reads and rewrites the region table in native.db through the shared NativeDBHelper rather than
 * DatabaseHelper. Lookups go by region_id, by LIKE prefix on name and both pinyin columns, or by
 * MATCH on name, and rows come back as Region objects via fromCursorBasic and fromCursor. The hot
 * column marks hot cities: updateHot clears it everywhere and sets it for an id list, while
 * replaceRegions swaps the whole table for a new list and carries the existing hot flags over by
 * region_id.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.plan.Region;

import java.util.ArrayList;
import java.util.List;

public final class RegionDao extends BaseDao {
    public RegionDao(Context context) {
        super(context, "RegionDBHelper", "region");
    }

    // 映射数据表字段
    public static final String FD_ID = "_id";
    public static final String FD_PARENT_ID = "parent_id";
    public static final String FD_REGION_ID = "region_id";
    public static final String FD_NAME = "name";
    public static final String FD_FULL_PINYIN = "full_pinyin";
    public static final String FD_SHORT_PINYIN = "short_pinyin";
    public static final String FD_HOT = "hot";
    /**
     * 查询过程中需要映射的字段集合
     */
    public static final String[] COLUMNS = {FD_ID, FD_REGION_ID, FD_NAME, FD_SHORT_PINYIN, FD_HOT};

    @Override
    public ContentValues toContentValues(Object obj) {
        ContentValues values = null;
        // Anything that is not a Region gives null. hot is not written here; replaceRegions sets it.
        if (obj instanceof Region) {
            values = new ContentValues();
            Region region = (Region) obj;

            values.put(FD_REGION_ID, region.regionId);
            values.put(FD_PARENT_ID, region.parentId);
            values.put(FD_NAME, region.name);
            values.put(FD_FULL_PINYIN, region.fullPinyin);
            values.put(FD_SHORT_PINYIN, region.shortPinyin);
        }
        return values;
    }

    public String getRegionName(long regionId) {
        StringBuilder sb = new StringBuilder();
        sb.append(FD_REGION_ID).append('=').append(regionId);
        String name = "";
        // dbHelper.query already closes empty results, so a non-null cursor has a row; an unknown
        // region_id gives the empty string, not null.
        Cursor cursor = dbHelper.query(tableName, new String[]{FD_NAME}, sb.toString(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * @param keyword 搜索关键字
     * @return 名称或拼音以关键字开头的城市 Cursor
     */
    public Cursor searchRegions(String keyword) {
        Cursor cursor = null;
        if (dbHelper != null) {
            Cursor temp = null;
            if (!TextUtils.isEmpty(keyword)) {
                // Apostrophes are removed because the keyword is placed inside quoted literals;
                // keyword zy becomes name LIKE 'zy%' OR short_pinyin LIKE 'zy%' OR full_pinyin
                // LIKE 'zy%'.
                String search = keyword.replace("'", "");

                // name like 'zy%' or short_pinyin like 'zy%' or full_pinyin like 'zy%'
                StringBuilder sb = new StringBuilder();
                sb.append(FD_NAME).append(" LIKE '").append(search).append("%' OR ").
                        append(FD_SHORT_PINYIN).append(" LIKE '").append(search).append("%' OR ").
                        append(FD_FULL_PINYIN).append(" LIKE '").append(search).append("%' ");
                temp = dbHelper.query(tableName, COLUMNS, sb.toString(), FD_FULL_PINYIN + " ASC");
            } else {
                // An empty or null keyword lists every region, sorted by full_pinyin like the
                // filtered search.
                temp = dbHelper.query(tableName, COLUMNS, null, FD_FULL_PINYIN + " ASC");
            }
            // The cursor, on its first row and limited to COLUMNS, goes to the caller, who closes
            // it; no match gives null.
            if (temp != null) {
                if (!temp.moveToFirst()) {
                    if (!temp.isClosed()) {
                        temp.close();
                    }
                } else {
                    cursor = temp;
                }
            }
        }
        return cursor;
    }

    /**
     * 查找city，以`pinyin`或`hotName`全文匹配名称
     *
     * @param hotName 以汉字搜索
     * @param pinyin  以拼音搜索
     * @return Region
     */
    public Region findRegion(String hotName, String pinyin) {
        Region region = null;
        if (dbHelper != null) {
            boolean or = false;
            StringBuilder sb = new StringBuilder();
            sb.append(FD_NAME).append(" MATCH '");
            if (!TextUtils.isEmpty(pinyin)) {
                // Apostrophes are doubled, the SQL escape for a quote inside a literal; pinyin bj
                // and hotName hz give name MATCH 'bj OR hz', and both empty give name MATCH ''.
                sb.append(pinyin.replace("'", "''"));
                or = true;
            }
            if (!TextUtils.isEmpty(hotName)) {
                if (or) {
                    sb.append(" OR ");
                }
                sb.append(hotName.replace("'", "''"));
            }
            sb.append("'");
            // Ordering by region_id descending makes the highest matching region_id win, and only
            // its id and name are read.
            Cursor cursor = dbHelper.query(tableName, COLUMNS, sb.toString(), FD_REGION_ID + " DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    region = fromCursorBasic(cursor);
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return region;
    }

    /**
     * 更新热门城市
     *
     * @param hotIds 热门城市id
     * @return 大于0则更新成功
     */
    public int updateHot(List<Long> hotIds) {
        int update = 0;
        if (dbHelper != null && hotIds != null && hotIds.size() > 0) {
            ContentValues values = new ContentValues();
            values.put(FD_HOT, 0);
            // The first update has no where clause, so it clears hot on every row before the
            // listed ids are set.
            int resetHot = dbHelper.update(tableName, values, null);

            StringBuilder sb = new StringBuilder();
            sb.append(FD_REGION_ID).append(" in (");
            for (Long resId : hotIds) {
                sb.append(resId).append(',');
            }
            // Dropping the trailing comma turns ids 3 and 7 into region_id in (3,7).
            sb.delete(sb.length() - 1, sb.length());

            sb.append(')');
            values.put(FD_HOT, 1);
            // Clearing and marking are two separate calls, each under the helper's lock; the
            // result counts only rows marked hot.
            update = dbHelper.update(tableName, values, sb.toString());

            Logger.debug(logTag, "updateHot edit:" + resetHot + ",update:" + update);
        }
        return update;
    }

    /**
     * 插入城市
     *
     * @param list 城市列表
     * @return 成功则返回成功插入的数量，否则返回0
     */
    public int replaceRegions(List<ContentValues> list) {
        int insert = 0;
        if (dbHelper != null && list != null && list.size() > 0) {
            ArrayList<Long> hotIds = new ArrayList<Long>();
            Cursor cursor = null;

            StringBuilder sb = new StringBuilder();
            sb.append(FD_HOT).append("=1");

            // The current hot ids are read first, because the transaction below deletes every row
            // before inserting the new list.
            cursor = dbHelper.query(tableName, new String[]{FD_REGION_ID}, sb.toString(), null);
            if (cursor != null) {
                // query returns null for no rows, so a cursor here has at least one row.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long hot = cursor.getLong(cursor.getColumnIndex(FD_REGION_ID));
                    hotIds.add(hot);
                    cursor.moveToNext();
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                cursor = null;
            }
            Logger.debug(logTag, "queryHotId:" + hotIds.toString());

            // bulkInsert
            synchronized (NativeDBHelper.LOCK) {
                // Holding the shared lock keeps the helper's own methods from reaching native.db
                // while the table is emptied and refilled.
                final SQLiteDatabase database = dbHelper.getWritableDatabase();
                try {
                    database.beginTransaction();
                    database.delete(tableName, "1", null); // delete全部
                    for (ContentValues temp : list) {
                        // getAsLong gives a Long that contains compares by value; a row without
                        // region_id gives null and stays not hot. The passed ContentValues are
                        // changed in place by the added hot column.
                        if (hotIds.contains(temp.getAsLong(FD_REGION_ID))) {
                            temp.put(FD_HOT, 1);
                        } else {
                            temp.put(FD_HOT, 0);
                        }
                        // insert returns -1 on failure, so the count can be lower than the list
                        // size; an exception instead rolls back the delete and all inserts.
                        if (database.insert(tableName, null, temp) != -1) {
                            insert++;
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
            Logger.debug(logTag, "insertList finish num:" + insert);
        }
        return insert;
    }

    /**
     * 从Cursor读取`Region`对象
     *
     * @param cursor 查询所得Cursor
     * @return 请务必先判断Region返回值是否为null
     */
    public static Region fromCursor(Cursor cursor) {
        // Adds short_pinyin and hot to the id and name from fromCursorBasic, so the cursor must
        // carry those columns, as one queried with COLUMNS does; it reads the current row, so the
        // caller positions it.
        Region region = null;
        if (cursor != null) {
            region = fromCursorBasic(cursor);
            if (region == null) {
                region = new Region();
                region.regionId = cursor.getLong(cursor.getColumnIndex(FD_REGION_ID));
                region.name = cursor.getString(cursor.getColumnIndex(FD_NAME));
            }
            region.shortPinyin = cursor.getString(cursor.getColumnIndex(FD_SHORT_PINYIN));
            region.hotFlag = cursor.getInt(cursor.getColumnIndex(FD_HOT));
        }
        return region;
    }

    /**
     * Reads only region_id and name from the current row; a non-null cursor always gives a Region.
     */
    public static Region fromCursorBasic(Cursor cursor) {
        Region region = null;
        if (cursor != null) {
            region = new Region();
            region.regionId = cursor.getLong(cursor.getColumnIndex(FD_REGION_ID));
            region.name = cursor.getString(cursor.getColumnIndex(FD_NAME));
        }
        return region;
    }
}
