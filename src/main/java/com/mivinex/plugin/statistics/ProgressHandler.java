package com.mivinex.plugin.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Download progress on the main thread. what: 1 progress, 2 download complete, 3 download failed,
 * 4 remind later / cancelled (the dialog is already dismissed).
 */
final class ProgressHandler extends Handler {
	final UpdateDialogManager outer;

	ProgressHandler(UpdateDialogManager outer) {
		super(Looper.getMainLooper());
		this.outer = outer;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (outer.progressBar != null) {
				outer.progressBar.setProgress(outer.progress);
			}
			if (outer.progressText != null) {
				outer.progressText.setText(outer.progress + "%");
			}
			break;
		case 2:
			outer.dismissDialog();
			outer.installApk();
			break;
		case 3:
			outer.dismissDialog();
			if (outer.context != null) {
				Toast.makeText(outer.context, "下载失败", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
