/*
 * Reads a Long tag from the clicked view and opens that contact through
 * ChatListFragment.openContact; views with any other tag are ignored.
 */
package com.mivinex.lvban.module.chat;

import android.view.View;

final class TagClickListener
  implements View.OnClickListener
{
  final ChatListFragment owner;

  TagClickListener(ChatListFragment paramChatListFragment)
  {
    this.owner = paramChatListFragment;
  }

  public final void onClick(View paramView)
  {
    Object localObject = paramView.getTag();
    if ((localObject instanceof Long))
    {
        long l = ((Long)localObject).longValue();
        ChatListFragment.openContact(this.owner, l);
    }
  }
}
