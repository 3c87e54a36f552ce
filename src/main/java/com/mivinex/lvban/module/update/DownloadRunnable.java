/*
 * Downloads the update APK from the activity's apkUrl on a worker thread and saves it in the APK
 * storage folder as lvban_<version>.apk. It reports to the activity's handler with message codes:
 * 0 once the stream opens, 1 with a percentage every tenth read, then exactly one final 2
 * (success) or 3 (failure). It reads apkUrl, version and handler from the owning UpdateActivity,
 * and UpdateHandler rebuilds the same file path to launch the installer.
 */
package com.mivinex.lvban.module.update;

import android.os.Message;

import com.mivinex.lvban.ApkStoragePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadRunnable implements Runnable{
	
	final UpdateActivity activity;
	
	DownloadRunnable (final UpdateActivity activity){
		this.activity = activity;
	}

	/**
	 * Compares canonical paths, so a version containing ".." or a symlink that moves the file out
	 * of the folder returns false; for example "lvban_../../x.apk" resolves two levels up and is
	 * rejected.
	 */
	private static boolean isDirectChild(File dir, File file) throws IOException {
		File parent = file.getCanonicalFile().getParentFile();
		return parent != null && parent.equals(dir.getCanonicalFile());
	}

	@Override
	public final void run() {
		// Stays -1 if the request fails before the entity is read; getContentLength also returns a
		// negative value when the server sends no length.
		long fileLength = -1;
		int progress = 0;
		boolean completed = false;
		FileOutputStream fos = null;
		HttpClient client = null;
		HttpGet get = null;
		HttpEntity entity = null;
		InputStream is = null;
		
		try {
			client = new DefaultHttpClient();
			get = new HttpGet(activity.apkUrl);
			HttpResponse response = client.execute(get);
			entity = response.getEntity();
			fileLength = entity.getContentLength();
			is = entity.getContent();
			if(is != null){
				File dir = new File(ApkStoragePath.apkPath);
				if(!dir.exists()){
					dir.mkdirs();
				}
				File apkFile = new File(ApkStoragePath.apkPath, String.format("lvban_%s.apk", activity.version));
				// Thrown before the file is opened, so nothing is written outside the folder and
				// the final message becomes code 3.
				if(!isDirectChild(dir, apkFile)){
					throw new IOException("apk file outside storage folder: " + apkFile);
				}
				fos = new FileOutputStream(apkFile);
				byte[] buffer = new byte[1024];
				int ch = 0;
				// Code 0 tells the handler to show the progress dialog before the first chunk
				// arrives.
				Message m = new Message();
				m.what = 0;
				activity.handler.sendMessage(m);
				int count = 0;
				while ((ch = is.read(buffer)) != -1) {
					fos.write(buffer, 0, ch);
					progress += ch;
					count++;
					//减少频繁发消息的次数
					if(count%10 == 0){
						Message msg = new Message();
						msg.what = 1;
						// Integer percentage of bytes so far; for example 512000 of 1024000 gives
						// 50, and an unknown length reports 0.
						msg.arg1 = fileLength > 0 ? (int) (((float) progress / fileLength) * 100) : 0;
						activity.handler.sendMessage(msg);
						count = 0;
					}
				}
			}

			fos.flush();
			if (fos != null) {
				fos.close();
				// Nulled so the finally block does not close the stream a second time.
				fos = null;
			}
			// Set only after the whole stream was copied and closed, so a failure mid-read leaves
			// it false.
			completed = true;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Message msg = new Message();
		// Success when the byte count equals the declared length (2048 of 2048 gives 2), or when
		// the length was unknown and the copy finished; a partial read gives 3.
		if (fileLength == progress || (fileLength < 0 && completed)) {
			msg.what = 2;
		} else {
			msg.what = 3;
		}
		activity.handler.sendMessage(msg);
	}

}
