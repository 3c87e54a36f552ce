/*
 * Turns the download thread's message codes into UI actions on the thread that created it: 0 shows
 * the dialog, 1 sets its progress from arg1, 2 opens the saved APK with the package installer and
 * finishes, 3 shows a failure toast and finishes.
 */
package com.mivinex.lvban.module.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivinex.lvban.ApkStoragePath;
import com.mivinex.lvban.StringIds;

import java.io.File;
import java.lang.ref.WeakReference;

final class UpdateHandler extends Handler {
	
	/**
	 * Weak, so a queued message does not keep a finished activity reachable.
	 */
	WeakReference<UpdateActivity> activityRef;
	
	public UpdateHandler(UpdateActivity activity){
		this.activityRef = new WeakReference<UpdateActivity>(activity);
	}
	
	@Override
	public final void handleMessage(Message msg){
		super.handleMessage(msg);
		final UpdateActivity activity = activityRef.get();
		switch(msg.what){
		case 0:
			activity.progressDialog.show();
			break;
		case 1:
			activity.progressDialog.setProgress(msg.arg1);
			break;
		case 2:
			activity.progressDialog.cancel();
			// The file name must match the one DownloadRunnable writes, lvban_<version>.apk in the
			// same storage folder.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
				Uri.fromFile(new File(ApkStoragePath.apkPath, String.format("lvban_%s.apk", activity.version))),
				"application/vnd.android.package-archive");
			activity.startActivity(intent);
			activity.finish();
			break;
		case 3:
			Toast.makeText(activity,
				StringIds.update_down_load_failure_txt, Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		}
	}
}
