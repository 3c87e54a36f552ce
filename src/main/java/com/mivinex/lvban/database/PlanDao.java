/*
 * Maps PlanInfo objects to ContentValues for the table "plan" and inherits every read and write
 * from BaseDao; the FD_ constants name its columns. Any object that is not a PlanInfo gives null
 * instead of values.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;

import com.mivinex.lvban.module.plan.PlanInfo;

public final class PlanDao extends BaseDao {
    /**
     * The log tag and table name go to BaseDao, whose update, delete, insert and query methods all
     * use tableName.
     */
    public PlanDao(Context context) {
        super(context, "PlanDBHelper", "plan");
    }

    @Override
    public ContentValues toContentValues(Object obj) {
        ContentValues values = null;
        if (obj instanceof PlanInfo) {
            values = new ContentValues();
            PlanInfo planInfo = (PlanInfo) obj;
            // plan_id takes the plan's createTime; no separate plan id is written.
            values.put(FD_PLAN_ID, planInfo.createTime);
            values.put(FD_USER_ID, planInfo.userId);
            values.put(FD_TYPE, planInfo.type);
            values.put(FD_DEST_ID, planInfo.destId);
            values.put(FD_DEST_NAME, planInfo.destName);
            values.put(FD_SRC_ID, planInfo.srcId);
            values.put(FD_SRC_NAME, planInfo.srcName);
            values.put(FD_ARRIVE_TIME, planInfo.arriveTime);
            values.put(FD_LEAVE_TIME, planInfo.leaveTime);
            values.put(FD_TRANSP_TYPE, planInfo.transpType);
            values.put(FD_TRANSP_NUM, planInfo.transpNum);
            values.put(FD_NOTE, planInfo.note);
            values.put(FD_STATE, planInfo.state);
            values.put(FD_ENABLE_DATE, planInfo.enableDate);
            values.put(FD_SETTLE, planInfo.settle);
            values.put(FD_TIMESTAMP, planInfo.timestamp);
            // Every column named by a constant is written, so a row inserted from these values
            // sets all seventeen of them.
            values.put(FD_VERSION, planInfo.version);
        }
        return values;
    }

    // 映射数据表字段
    public static final String FD_PLAN_ID = "plan_id";
    public static final String FD_USER_ID = "user_id";
    public static final String FD_TYPE = "type";
    public static final String FD_SRC_ID = "src_id";
    public static final String FD_SRC_NAME = "src_name";
    public static final String FD_DEST_ID = "dest_id";
    public static final String FD_DEST_NAME = "dest_name";
    public static final String FD_ARRIVE_TIME = "arrive_time";
    public static final String FD_LEAVE_TIME = "leave_time";
    public static final String FD_TRANSP_TYPE = "transp_type";
    public static final String FD_TRANSP_NUM = "transp_num";
    public static final String FD_NOTE = "note";
    public static final String FD_STATE = "state";
    public static final String FD_ENABLE_DATE = "enable_date";
    public static final String FD_SETTLE = "settle";
    public static final String FD_TIMESTAMP = "timestamp";
    public static final String FD_VERSION = "version";
}
