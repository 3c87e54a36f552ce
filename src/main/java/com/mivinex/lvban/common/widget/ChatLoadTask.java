/*
 * Fetches a chat session from ChatModel.getSelfContact off the main thread and then opens that
 * chat from WebActivity, showing WebActivity's loading view meanwhile. onPreExecute hides the
 * action view if it is enabled and shows loading; onPostExecute reverses both before opening the
 * chat.
 */
package com.mivinex.lvban.common.widget;

import android.os.AsyncTask;
import android.view.View;

import com.mivinex.lvban.module.chat.ChatModel;
import com.mivinex.lvban.module.chat.ChatSession;

final class ChatLoadTask extends AsyncTask<Object, Void, Object> {
	final WebActivity activity;
	ChatModel chatManager;

	public ChatLoadTask(WebActivity activity) {
		this.activity = activity;
		this.chatManager = ChatModel.getInstance(activity.getApplicationContext());
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return this.chatManager.getSelfContact();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ChatSession session = (ChatSession) result;
		activity.loadingView.setVisibility(View.GONE);
		if (activity.showActionView) {
			activity.actionView.setVisibility(View.VISIBLE);
		}
		// With a null session the views are still restored but no chat opens.
		if (session != null) {
			this.chatManager.openChat(activity, session);
		}
	}

	@Override
	protected final void onPreExecute() {
		if (activity.showActionView) {
			activity.actionView.setVisibility(View.GONE);
		}
		activity.loadingView.setVisibility(View.VISIBLE);
	}
}
