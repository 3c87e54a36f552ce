/*
 * Confirm handler for the contact-delete dialog: when the owning ChatListFragment has a selected
 * item, it removes that contact by userId and attachUserId, then refreshes the fragment's list.
 */
package com.mivinex.lvban.module.chat;

import android.content.DialogInterface;

final class DeleteContactListener
  implements DialogInterface.OnClickListener
{
  final ChatListFragment owner;

  DeleteContactListener(ChatListFragment paramChatListFragment)
  {
    this.owner = paramChatListFragment;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The button index is ignored; a null selection makes the click do nothing.
    if (this.owner.selectedItem != null)
    {
      this.owner.chatManager.removeContact(this.owner.selectedItem.userId, this.owner.selectedItem.attachUserId);
      this.owner.refreshContacts();
    }
  }
}
