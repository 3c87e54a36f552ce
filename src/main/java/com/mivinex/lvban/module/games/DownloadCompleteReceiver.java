/*
 * Reacts to the system download-complete broadcast by checking whether the finished download is
 * one GameManager enqueued, looking up that download's local file through DownloadManager, and
 * opening the package installer on it. GameManager creates one instance and registers it in
 * downloadGame, sharing its downloadIds list, which is only read here.
 */
package com.mivinex.lvban.module.games;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mivinex.lvban.common.logging.Logger;

import java.io.File;
import java.util.Iterator;

final class DownloadCompleteReceiver extends BroadcastReceiver {
	
	final GameManager manager;
	
	DownloadCompleteReceiver(GameManager ma){
		manager = ma;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Returns at once when no game download has been enqueued, since the id match below
		// depends on downloadGame having filled the shared list.
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) && !manager.downloadIds.isEmpty()) {
			// -1 is used when the extra is absent; it then matches no enqueued id, so handling
			// stops.
			long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			Logger.debug("GameModel", "mReceiver downId:" + downId);
			boolean flag = false;
			Iterator<Long> ite = manager.downloadIds.iterator();
			while (ite.hasNext()) {
				long id = ite.next().longValue();
				if (downId == id) {
					flag = true;
					break;
				}
			}
			if (!flag) return;
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downId);
			Cursor c = dm.query(query);
			// The query filters by a single id, so only the first row matters; each branch closes
			// the cursor before returning.
			if (c != null && c.moveToFirst()) {
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
				String uri = c.getString(columnIndex);
				if (!TextUtils.isEmpty(uri)) {
					if (uri.startsWith("file://")) {
						uri = uri.replace("file://", "");
					}
					File file = new File(uri);
					Logger.debug("GameModel", "mReceiver uri:" + uri);
					c.close();
					// 安装应用
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// NEW_TASK is required because the activity is started from a receiver's
					// context rather than from an activity.
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(installIntent);
				} else {
					c.close();
				}
				return;
			}
			if (c != null) {
				c.close();
			}
		}
	}
}
