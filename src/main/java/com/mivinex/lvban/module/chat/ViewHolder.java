package com.mivinex.lvban.module.chat;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder
{
    final ChatActivity activity;

    ViewHolder(ChatActivity activity)
    {
        this.activity = activity;
    }

    ImageView photo;
    TextView message;
    ImageView messageImage;
    ImageView warning;
    ProgressBar progress;
    TextView time;
    TextView remind;
    /**
     * These last three fields are set only in rows inflated for contact.attachUserId messages, and
     * stay null in the other layout.
     */
    ImageView messageForeground;
    ProgressBar imageProgressBar;
    TextView imageProgressText;
}
