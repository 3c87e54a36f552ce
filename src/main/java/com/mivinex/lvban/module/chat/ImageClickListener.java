/*
 * Shows the full image for one message when its thumbnail is clicked. The message is fixed when
 * getView builds the listener, and a null message makes the click do nothing.
 */
package com.mivinex.lvban.module.chat;

import android.view.View;

final class ImageClickListener implements View.OnClickListener
{
    final MessageAdapter adapter;
    private final ChatMessage message;

    ImageClickListener(MessageAdapter adapter, ChatMessage message)
    {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View v)
    {
        if (message != null)
            adapter.activity.showImageDetail(message);
    }
}
