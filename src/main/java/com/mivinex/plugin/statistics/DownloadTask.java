package com.mivinex.plugin.statistics;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadTask implements Runnable {
	final UpdateDialogManager outer;
	
	DownloadTask(UpdateDialogManager outer) {
		this.outer = outer;
	}
	
	@Override
	public final void run() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(outer.updateInfo.appId);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();

			int length = conn.getContentLength();
			is = conn.getInputStream();

			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				outer.showNoSdCardDialog(outer.context);
				return;
			}

			File apk = new File(outer.apkDir);
			if (!apk.exists()) {
				apk.mkdirs();
			}

			outer.apkPath = outer.apkDir + UpdateDialogManager.buildFileName();
			File f = new File(outer.apkPath);
			if (f.exists()) {
				f.delete();
			}
			fos = new FileOutputStream(outer.apkPath);

			int count = 0;
			byte buf[] = new byte[1024];
			do {
				int numRead = is.read(buf);
				if (numRead > 0) {
					count += numRead;
				}

				outer.progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
				// update progress
				outer.handler.sendEmptyMessage(1);

				if (numRead <= 0) {
					// download complete; ProgressHandler closes the dialog on the main thread
					break;
				}
				fos.write(buf, 0, numRead);
			} while (!outer.cancelled);

			fos.close();
			is.close();

			if (length == count || (length < 0 && !outer.cancelled)) {
				// download finished
				outer.handler.sendEmptyMessage(2);
			} else if (outer.cancelled == false) {
				// download error
				outer.handler.sendEmptyMessage(3);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			outer.handler.sendEmptyMessage(3);
		} catch (IOException e) {
			e.printStackTrace();
			outer.handler.sendEmptyMessage(3);
		} catch (Exception e) {
			e.printStackTrace();
			outer.handler.sendEmptyMessage(3);
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
			outer.cancelled = false;
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
