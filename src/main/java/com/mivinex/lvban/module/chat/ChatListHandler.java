/*
 * Runs the fragment's posted work on the handler's thread: message 1 refreshes the contact list,
 * and message 2 delivers the result of a blacklist request.
 */
package com.mivinex.lvban.module.chat;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ChatListHandler extends Handler {
    final ChatListFragment fragment;

    ChatListHandler(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// 刷新联系人列表
                this.fragment.refreshContacts();
                break;
            case 2:// 加入黑名单请求的结果
                long uid = (Long) msg.obj;
                // A result whose uid is not in pendingItems is dropped. A matched entry is
                // removed, so a repeated result for the same uid is ignored.
                ChatSession contact = this.fragment.pendingItems.get(uid);
                if (contact != null) {
                    this.fragment.pendingItems.remove(uid);
                    // An arg1 of 0 means success: ChatModel queues a message for the session, the
                    // list is refreshed and a toast confirms. Any other value only shows the
                    // failure toast.
                    if (msg.arg1 == 0) {
                        this.fragment.chatManager.queueContactMessage(contact.userId, contact.attachUserId);
                        this.fragment.refreshContacts();
                        Toast.makeText(this.fragment.getActivity().getApplicationContext(), "加入黑名单操作成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.fragment.getActivity().getApplicationContext(), "加入黑名单操作失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
