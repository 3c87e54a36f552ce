/*
 * Relabels BindPhoneActivity's send-code button on each message whose what is 1.
 */
package com.mivinex.lvban.module.prefs;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.mivinex.lvban.StringIds;

final class CountdownHandler extends Handler {
	final BindPhoneActivity activity;

	CountdownHandler(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.countdown < 0) {
				activity.cancelCountdown();
				activity.sendCodeButton.setText(StringIds.prefs_bind_btn_code);
				activity.sendCodeButton.setEnabled(true);
				activity.sendCodeButton.setTextColor(Color.parseColor("#b2000000"));
			} else {
				// Post-decrement shows the current value before lowering it. From 60 the labels
				// read 60 down to 0, and the next message finds -1, stops the timer and restores
				// the button.
				activity.sendCodeButton.setText(activity.getString(StringIds.prefs_bind_btn_count, activity.countdown--));
			}
			break;
		}
	}
}
