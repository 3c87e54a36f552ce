/*
 * Downloads the chat partner's head image into the media store when no thumbnail exists, then
 * refreshes the message list.
 */
package com.mivinex.lvban.module.chat;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

import com.mivinex.lvban.common.helper.RemoteApi;

/**
 * Exceptions are logged and yield false.
 */
final class LoadStreamTask extends AsyncTask<Object, Object, Boolean> {

	final ChatActivity activity;

	LoadStreamTask(ChatActivity paramChat) {
		activity = paramChat;
	}

	LoadStreamTask(ChatActivity paramChat, byte unused) {
		this(paramChat);
	}

	/**
	 * Result: null when the media store is missing or lacks its directories, true only when a new
	 * thumbnail is saved, and false when there is no head image, it is already cached or the
	 * download fails.
	 */
	private Boolean loadStream() {
		InputStream is = null;
		boolean rs = false;
		try {
			RemoteApi api = RemoteApi.getInstance();
			if (activity.userProfile != null
					&& !TextUtils.isEmpty(activity.userProfile.headImg)) {
				if (ChatActivity.chatMediaStore == null
						|| !ChatActivity.chatMediaStore.hasDirs()) {
					return null;
				}
				if (!ChatActivity.chatMediaStore
						.hasThumb(activity.userProfile.headImg)) {
					is = api
							.downloadStream(activity.userProfile.headImg);
					rs = ChatActivity.chatMediaStore.saveThumbStream(is,
							activity.userProfile.headImg);
				}
			}
		} catch (ClientProtocolException ce) {
			ce.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		} finally {
			// The stream is closed in finally whether saving succeeded or threw.
			if (is != null) {
				try {
					is.close();
				} catch (IOException be) {
					be.printStackTrace();
				}
			}
		}
		return rs;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return loadStream();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A refresh happens only on true; null and false both leave the list as it is.
		if (result != null && result) {
			activity.messageAdapter.notifyDataSetChanged();
		}
	}
}
