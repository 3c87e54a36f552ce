/*
 * Runs chat screen updates on the handler's thread, dispatched by message code. Background work
 * posts codes here: send-state changes (1), incoming messages (2), the blacklist result (3),
 * upload progress (4), history-loading progress (5 and 6) and recording amplitude ticks (10).
 * Additions to the activity's message list are made under activity.messagesLock, the same lock
 * ClearHistoryListener uses. Codes not listed are ignored.
 */
package com.mivinex.lvban.module.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class ChatHandler extends Handler {

	final ChatActivity activity;

	ChatHandler(ChatActivity paramChat) {
		activity = paramChat;
	}

	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		// The entry's position is copied into message.state and its timestamp into msgId, after
		// which the adapter is refreshed so the row redraws.
		case 1: {
			MessageEntry messageEntry = (MessageEntry) paramMessage.obj;
			if (messageEntry != null && messageEntry.message != null) {
				messageEntry.message.state = messageEntry.position;
				messageEntry.message.msgId = messageEntry.timestamp;

				// A type 2 message whose state has just become 0 starts
				// voiceRecorder.downloadAsync.
				if (messageEntry.message.type == 2
						&& messageEntry.message.state == 0) {
					if (activity.voiceRecorder != null)
						activity.voiceRecorder.downloadAsync(activity);
				}
				activity.messageAdapter.notifyDataSetChanged();
			}
			break;
		}
		// With the screen off the contact update goes to ChatModel.notifyContactUpdate; with it on
		// the phone vibrates instead.
		case 2: {
			if (!activity.powerManager.isScreenOn()) {
				ChatModel.notifyContactUpdate(
						activity.getApplicationContext(), activity.contact);
			} else {
				activity.vibrateLong();
			}
			ChatMessage nimei = (ChatMessage) paramMessage.obj;
			if (nimei != null) {
				// Transcript mode 2 is AbsListView's always-scroll mode, so the list jumps to the
				// new message appended below.
				activity.messageList.setTranscriptMode(2);
				synchronized (activity.messagesLock) {
					activity.messages.add(nimei);
					activity.messageAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		// arg1 of 0 means success: new messages are persisted and the contact queued, then the
		// activity closes and a success toast shows; any other value only shows a failure toast.
		case 3: {
			if (paramMessage.arg1 == 0) {
				activity.persistNewMessages();
				synchronized (activity.messagesLock) {
					activity.chatManager.queueContactMessage(
							activity.contact.userId, activity.contact.attachUserId);
					activity.finish();
				}
				Toast.makeText(activity.getApplicationContext(), "加入黑名单操作成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getApplicationContext(), "加入黑名单操作失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// arg1 is bytes done and arg2 the total; arg2 must be nonzero.
		case 4: {
			ChatMessage kuandai = (ChatMessage) paramMessage.obj;
			if (kuandai != null) {
				TextView dingdong = activity.msgViews.get(kuandai.timestamp);
				// Integer percent, e.g. arg1 30, arg2 120 gives 3000 / 120 = 25, shown as "25%".
				int hehe = 100 * paramMessage.arg1 / paramMessage.arg2;
				String nimei = new StringBuilder(String.valueOf(String
						.valueOf(hehe))).append("%").toString();
				if (dingdong != null) {
					dingdong.setText(nimei);
					dingdong.setVisibility(View.VISIBLE);
				}
				// Unfinished progress text is kept in msgTexts by timestamp so a recycled row can
				// show it again; it is removed at 100 or more.
				if (hehe < 100) {
					activity.msgTexts.put(kuandai.timestamp, nimei);
				} else {
					activity.msgTexts.remove(Long.valueOf(kuandai.timestamp));
				}
			}
			break;
		}
		case 5: {
			activity.sendProgress.setVisibility(View.VISIBLE);
			break;
		}
		// Clearing loadingHistory here lets PullDownListener start another history load.
		case 6: {
			activity.loadingHistory = false;
			activity.sendProgress.setVisibility(View.GONE);
			break;
		}
		// Sent every 250 ms by PollThread; it is dropped once recording has ended.
		case 10: {
			if (activity.recording) {
				int amplitude = activity.voiceRecorder.getAmplitude();
				activity.setAmplitude(amplitude);
			}
			break;
		}
		}
	}
}
