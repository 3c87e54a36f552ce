/*
 * Dialog button handler that opens a match chat with the friend at the activity's position,
 * records the click with both analytics agents and closes the activity. If friendManager has no
 * friend at that position, nothing happens and the activity stays open.
 */
package com.mivinex.lvban.module.fs;

import android.content.DialogInterface;

import com.mivinex.lvban.module.chat.ChatModel;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

final class SendChatListener implements DialogInterface.OnClickListener {
	final FSGuessActivity activity;

	SendChatListener(FSGuessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		FriendRecord friend = activity.friendManager.getOtherFriend(activity.position);
		if (friend != null) {
			ChatModel.getInstance(activity.getApplicationContext()).openMatchChat(activity, friend);
			MobclickAgent.onEvent(activity, "begin_chat_btn_click");
			MivinexAgent.trackPage(activity, "begin_chat_btn_click");
			activity.finish();
		}
	}
}
