package com.mivinex.lvban.module.fs;

import android.content.DialogInterface;

import com.mivinex.lvban.module.chat.ChatModel;
import com.mivinex.plugin.statistics.StatsAgent;
import com.umeng.a.a_2;

final class SendChatListener implements DialogInterface.OnClickListener {
	final FSGuessActivity activity;

	SendChatListener(FSGuessActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens a chat with the friend at activity.position. If there is none, the click does nothing
	 * and the screen stays open. The event name is sent to two stats trackers.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		FriendRecord friend = activity.friendManager.getOtherFriend(activity.position);
		if (friend != null) {
			ChatModel.getInstance(activity.getApplicationContext()).openChat(activity, friend);
			a_2.a(activity, "begin_chat_btn_click");
			StatsAgent.trackPage(activity, "begin_chat_btn_click");
			activity.finish();
		}
	}
}
