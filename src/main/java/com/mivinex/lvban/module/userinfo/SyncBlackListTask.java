/*
 * Downloads the blacklist for the user id passed as the first Long param and upserts each entry
 * into the activity's blacklist table on a worker thread. The success flag is set there and read
 * in onPostExecute. The activity's list is refreshed only when the server answered RC 0 and the
 * task was not cancelled.
 */
package com.mivinex.lvban.module.userinfo;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.database.BaseDao;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SyncBlackListTask extends AsyncTask {

	final BlackListActivity activity;

	SyncBlackListTask(BlackListActivity activity) {
		this.activity = activity;
	}

	private boolean success = false;

	/**
	 * 
	 * <code>{RC:0, Data:[{"userId":1, "nickname":"zhangsan","avatar":"1_xxx.jpg","updateData":12345567}]}</code>
	 */
	private Void syncFromServer(Long... params) {
		if (!isCancelled()) {
			String json = null;
			try {
				json = RemoteApi.getInstance().getBlacklist(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// A failed request leaves json null, so nothing is written and success stays false.
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject obj = new JSONObject(json);
					// success is set before the entries are parsed, so a JSONException partway
					// through still triggers a refresh showing the rows written so far.
					if (obj.getInt("RC") == 0) {
						success = true;
						JSONArray datas = obj.getJSONArray("Data");
						StringBuffer b = new StringBuffer();
						for (int i = 0; i < datas.length(); i++) {
							JSONObject jo = datas.getJSONObject(i);
							ContentValues values = new ContentValues();
							// userId is read with getInt, so ids must fit in an int.
							long userId = jo.getInt("userId");
							values.put("user_id", userId);
							values.put("head_img", jo.getString("avatar"));
							values.put("name", jo.getString("nickname"));
							values.put("block_time", jo.getLong("updateData"));
							values.put("attach_user_id", params[0]);

							// The buffer is reused for each entry. It builds a filter for this
							// user under this owner, e.g. "user_id=7 AND attach_user_id=3".
							b.delete(0, b.length());
							b.append("user_id=").append(userId)
									.append(" AND attach_user_id=")
									.append(params[0]);

							// Each entry is updated first. Only when no row matched is it treated
							// as new and inserted, so repeated syncs overwrite the owner's
							// existing rows.
							if (activity.blackListDao.update(values,
									b.toString(), null) == 0) {
								((BaseDao) activity.blackListDao).insert(values);
							}
						}
						success = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return syncFromServer((Long[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (!isCancelled() && success) {
			activity.refreshList();
		}
	}

}
