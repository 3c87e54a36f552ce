/*
 * Turns a picked local photo into an image chat message on a background thread, then posts it on
 * the UI thread.
 */
package com.mivinex.lvban.module.chat;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import com.mivinex.lvban.module.userinfo.UserImageCache;

/**
 * 加载本地图片
 * 
 */
final class LocalImageTask extends AsyncTask<Void, Void, Object> {

	final ChatActivity activity;
	private String path = null;
	
	public LocalImageTask(ChatActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	/**
	 * Returns null if the path is empty or the thumbnail step fails; on success a ChatMessage from
	 * createImageMessage.
	 */
	private Object decodeLocalImage() {
		ChatMessage m = null;
		float[] ss = new float[] { 0.0F, 0.0F };
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			boolean rs = false;
			try {
				// saveNormalizedImage may return a different path; the stream is read from that
				// file, but the store keys the original and the thumbnail by the picked path.
				String filePath = UserImageCache.saveNormalizedImage(file
						.getAbsolutePath());
				if (!file.getAbsolutePath().equals(filePath)) {
					file = new File(filePath);
				}
				ChatActivity.chatMediaStore.saveUserOriginalStream(
						new FileInputStream(file), path);
				// ss is passed to createUserThumbnail, and its two entries are then read as the
				// message's width and height.
				rs = ChatActivity.chatMediaStore.createUserThumbnail(path,
						path, ss);
			} catch (FileNotFoundException be) {
				be.printStackTrace();
			}
			if (rs) {
				m = activity.createImageMessage();
				m.content = path;
				m.imageWidth = ss[0];
				m.imageHeight = ss[1];
			}
			// The temporary photo file is deleted whether or not the message was built.
			ChatActivity.deletePhotoFile();
		}
		return m;
	}

	@Override
	protected Object doInBackground(Void... params) {
		return decodeLocalImage();
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			if (result instanceof ChatMessage) {
				activity.postMessage((ChatMessage) result);
			}
		}
	}
}
