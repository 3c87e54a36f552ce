/*
 * Starts a chat from the match-success dialog's chat button. It looks up the friend row for the
 * fragment's current like id and opens a match chat with that record through ChatModel. It then
 * logs the click as the same event to two analytics agents and closes the cursor. With no current
 * task, or no cursor, the click does nothing.
 */
package com.mivinex.lvban.module.fs;

import android.content.DialogInterface;
import android.database.Cursor;

import com.mivinex.lvban.module.chat.ChatModel;
import com.mivinex.lvban.module.fs.db.FSFriendProvider;
import com.umeng.analytics.MobclickAgent;
import com.mivinex.plugin.statistics.MivinexAgent;

final class ChatClickListener implements DialogInterface.OnClickListener {
    final FSMainFragment fragment;

    ChatClickListener(FSMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //发起聊天
        if (fragment.currentTask != null) {
            // The selection matches rows whose like_id equals the current task's numeric id, so no
            // selection arguments are passed to the query.
            final String where = "like_id="
                    + fragment.currentTask.likeId;
            Cursor cursor = fragment.contentResolver.query(FSFriendProvider.CONTENT_URI,
                    null, where, null, null);
            if (cursor != null) {
                // A null record means no row was read, so no chat opens and no event is logged,
                // but the cursor is still closed below.
                FriendRecord rec = FriendRecord.fromCursor(cursor);
                if (rec != null) {
                    ChatModel.getInstance(
                            fragment.getActivity()
                                    .getApplicationContext()).openMatchChat(
                            fragment.getActivity(), rec);

                    MobclickAgent.onEvent(fragment.getActivity(),
                            "begin_chat_btn_click");
                    MivinexAgent.trackPage(fragment.getActivity(),
                            "begin_chat_btn_click");
                }

                if (cursor.isClosed() == false) {
                    cursor.close();
                }
            }
        }

    }
}
