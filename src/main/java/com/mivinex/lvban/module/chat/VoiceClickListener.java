/*
 * Toggles voice playback for one message and keeps voiceActive and selectedMessage in the activity
 * in step with the recorder. While a sound plays, a click stops it. Clicking the playing message
 * again stops its animation, while clicking another message starts that one. With nothing playing,
 * a click starts playback and the animation.
 */
package com.mivinex.lvban.module.chat;

import android.view.View;
import android.widget.TextView;

final class VoiceClickListener implements View.OnClickListener
{
    final MessageAdapter adapter;
    private final ChatMessage message;

    VoiceClickListener(MessageAdapter adapter, ChatMessage message)
    {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View v)
    {
        if (message != null)
        {
            if (adapter.activity.voiceActive == true)
            {
                adapter.activity.voiceRecorder.stopPlaying();
                if (adapter.activity.selectedMessage == message)
                {
                    adapter.activity.stopVoiceAnimation();
                    adapter.activity.voiceActive = false;
                }
                else
                {
                    adapter.activity.voiceActive = adapter.activity.voiceRecorder.playFile(
                            message.content, adapter.activity);
                    adapter.activity.startVoiceAnimation((TextView) v, message);
                }
            }
            else
            {
                adapter.activity.voiceActive = true;
                // voiceActive ends up holding the value returned by playFile.
                adapter.activity.voiceActive = adapter.activity.voiceRecorder.playFile(
                        message.content, adapter.activity);
                adapter.activity.startVoiceAnimation((TextView) v, message);
            }
        }
    }
}
