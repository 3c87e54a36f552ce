package com.mivinex.lvban.module.userinfo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mivinex.lvban.module.chat.BlockedContact;

/**
 * Runs on the looper of the thread that created it. what 10 carries a BlockedContact in obj, with
 * arg1 0 meaning success. what 11 reports an exception.
 */
final class BlackListHandler extends Handler {

	final BlackListActivity activity;

	BlackListHandler(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Hidden for every message, unknown ones included.
		activity.progressBar.setVisibility(View.GONE);
		switch (msg.what) {
		case 10:
			BlockedContact chatMsg = (BlockedContact) msg.obj;
			if (chatMsg != null) {
				if (msg.arg1 == 0) {
					BlackListActivity.updateLocalRelation(activity, chatMsg);
					activity.refreshList();
					Toast.makeText(activity.getApplicationContext(), "取消黑名单操作成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity.getApplicationContext(), "取消黑名单操作失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 11:
			Toast.makeText(activity.getApplicationContext(), "取消黑名单操作异常", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
