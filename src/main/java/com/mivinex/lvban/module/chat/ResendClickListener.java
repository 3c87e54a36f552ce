/*
 * Resends a message when the warning icon on a failed row is clicked, by handing that message to
 * the activity's repostMessage.
 */
package com.mivinex.lvban.module.chat;

import android.view.View;

final class ResendClickListener implements View.OnClickListener
{
    final MessageAdapter adapter;
    private final ChatMessage message;

    ResendClickListener(MessageAdapter adapter, ChatMessage message)
    {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View v)
    {
        adapter.activity.repostMessage(message);
    }
}
