/*
 * Maps SNSInfo objects to ContentValues for the sns_info table and relies on BaseDao for every
 * query and write; other input gives null. The FD_ constants give the six column names, each
 * written once by toContentValues.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;

import com.mivinex.lvban.auth.SNSInfo;

public final class SnsDao extends BaseDao {

    public SnsDao(Context context) {
        super(context, "SNSDBHelper", "sns_info");
    }

    @Override
    public ContentValues toContentValues(Object obj) {
        ContentValues values = null;
        if (obj instanceof SNSInfo) {
            values = new ContentValues();
            SNSInfo sns = (SNSInfo) obj;
            // The SNSInfo id is stored in the open_id column, which FD_SNS_ID names.
            values.put(FD_SNS_ID, sns.id);
            values.put(FD_USER_ID, sns.userId);
            values.put(FD_TOKEN, sns.token);
            values.put(FD_EXPIRES, sns.expires);
            values.put(FD_TYPE, sns.type);
            values.put(FD_UPDATE_TIME, sns.updateTime);
        }
        return values;
    }

    // 映射数据表字段
    public static final String FD_SNS_ID = "open_id";
    public static final String FD_USER_ID = "user_id";
    public static final String FD_TOKEN = "token";
    public static final String FD_EXPIRES = "expires";
    public static final String FD_TYPE = "type";
    public static final String FD_UPDATE_TIME = "update_time";
}
