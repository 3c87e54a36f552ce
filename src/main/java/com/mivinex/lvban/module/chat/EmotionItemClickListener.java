/*
 * Handles taps on the emoticon grid by editing the chat input.
 */
package com.mivinex.lvban.module.chat;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

final class EmotionItemClickListener implements AdapterView.OnItemClickListener {

	final ChatActivity activity;

	EmotionItemClickListener(ChatActivity paramChat) {
		this.activity = paramChat;
	}

	public final void onItemClick(AdapterView<?> parentView, View v, int pos,
			long id) {
		EmotionInfo messageInfo = (EmotionInfo) parentView
				.getItemAtPosition(pos);
		if (messageInfo != null) {
			// An item whose avatarUrl is "emotion_delete" acts as backspace instead of inserting
			// anything.
			if ("emotion_delete".equals(messageInfo.avatarUrl)) {
				ChatActivity.deleteInputChar(activity.inputEdit);
			} else {
				Drawable drawable = activity.emotionManager
						.getDrawable(messageInfo);
				ImageSpan span = new ImageSpan(drawable);
				// The text appended is the bracketed title, e.g. title "smile" gives "[smile]"
				// with the image span covering 0 to 7, so the field shows the image while its text
				// stays plain.
				String temp = "[" + messageInfo.title + "]";
				SpannableString spannable = new SpannableString(temp);
				// With exclusive-exclusive bounds, characters typed next to the span are not
				// pulled inside it.
				spannable.setSpan(span, 0, temp.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				activity.inputEdit.append(spannable);
			}
		}
	}
}
