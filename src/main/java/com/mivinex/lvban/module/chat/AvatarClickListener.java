/*
 * Opens the chat contact's page when the avatar on a received-message row is clicked, passing the
 * activity and contact.userId to chatManager.
 */
package com.mivinex.lvban.module.chat;

import android.view.View;

final class AvatarClickListener implements View.OnClickListener
{
    final MessageAdapter adapter;

    AvatarClickListener(MessageAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        adapter.activity.chatManager.openContactPage(adapter.activity,
                adapter.activity.contact.userId);
    }
}
