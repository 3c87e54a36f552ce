/*
 * Polls the recorder while activity.recording stays true.
 */
package com.mivinex.lvban.module.chat;

final class PollThread extends Thread {

	final ChatActivity activity;

	PollThread(ChatActivity paramChat) {
		activity = paramChat;
	}

	public final void run() {
		while (activity.recording) {
			try {
				sleep(250L);
				if (activity.voiceRecorder != null) {
					// Every 250 ms this posts code 10 to ChatHandler, which reads the amplitude on
					// the UI thread; an interrupt is logged and the loop continues.
					activity.handler.sendEmptyMessage(10);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
