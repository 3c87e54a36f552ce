/*
 * Pauses the owning ChatListFragment's image fetcher while its list is flinging and resumes it for
 * any other scroll state; onScroll does nothing.
 */
package com.mivinex.lvban.module.chat;

import android.widget.AbsListView;

final class ScrollStateListener
  implements AbsListView.OnScrollListener
{
  final ChatListFragment owner;

  ScrollStateListener(ChatListFragment paramChatListFragment)
  {
    this.owner = paramChatListFragment;
  }

  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // pause image loading while the list is flinging
    if (paramInt == 2)
    {
      this.owner.imageFetcher.setPauseWork(true);
      return;
    }
    
    // Idle (0) and touch scrolling (1) both resume loading.
    this.owner.imageFetcher.setPauseWork(false);
  }
}
