/*
 * Sends a report through verifyChatContent on a worker thread, taking the owner id and the target
 * id as its two Long params. It then shows a toast chosen by the result code.
 */
package com.mivinex.lvban.module.userinfo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.mivinex.lvban.common.helper.RemoteApi;

import java.io.IOException;
import java.util.ArrayList;

final class ReportUserTask extends AsyncTask {

	final BlackListActivity activity;

	ReportUserTask(BlackListActivity activity) {
		this.activity = activity;
	}

	private Integer reportUser(Long... params) {
		// 1 is the failure code. It is returned when the task is cancelled, when fewer than two
		// ids are given, or when the call throws.
		if (isCancelled()) {
			return Integer.valueOf(1);
		}
		if (params != null && params.length >= 2) {
			try {
				ArrayList<String> ret = new ArrayList<String>();
				return Integer.valueOf(RemoteApi.getInstance()
						.verifyChatContent(params[0], params[1], ret));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return Integer.valueOf(1);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return reportUser((Long[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer rc = (Integer) result;
		// A result code of 0 shows one toast and any other code shows the other. Nothing is shown
		// once the task is cancelled.
		if (!isCancelled()) {
			if (rc.intValue() == 0) {
				Toast.makeText(activity.getApplicationContext(), "举报操作成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getApplicationContext(), "举报操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
