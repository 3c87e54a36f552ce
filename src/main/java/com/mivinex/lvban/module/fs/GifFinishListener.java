/*
 * Reacts when the success GIF reports a frame. It marks the success as pending and builds the chat
 * dialog the first time, reusing it afterwards. It sets the dialog's photo from the friend row of
 * the current like id, shows the dialog and dismisses the GIF dialog.
 */
package com.mivinex.lvban.module.fs;

import android.content.DialogInterface;
import android.database.Cursor;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.widget.AvatarDialog;
import com.mivinex.lvban.common.widget.GifListener;
import com.mivinex.lvban.module.fs.db.FSFriendProvider;

final class GifFinishListener implements GifListener {
    final FSMainFragment fragment;

    GifFinishListener(FSMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFrameChanged(int frameIndex) {
        Logger.debug("FSMainFragment", "showSuccess onGifFinish");

        // Set before the GIF dialog is dismissed, so the fragment's onDismiss leaves the success
        // sound playing. Dismissing the chat dialog clears the flag and stops the music.
        fragment.isSuccessPending = true;

        if (fragment.chatDialog == null) {
            fragment.chatDialog = new AvatarDialog(fragment.getActivity());
            fragment.chatDialog.setButton(
                    DialogInterface.BUTTON_POSITIVE, "发起聊天",
                    new ChatClickListener(fragment));
            // The dismiss listener is attached only when the dialog is first built; the same
            // instance keeps it on later shows.
            fragment.chatDialog.setOnDismissListener(fragment);
        }

        if (fragment.currentTask != null) {
            final String where = "like_id="
                    + fragment.currentTask.likeId;

            Cursor cursor = fragment.contentResolver.query(FSFriendProvider.CONTENT_URI,
                    null, where, null, null);
            if (cursor != null) {
                FriendRecord rec = FriendRecord.fromCursor(cursor);

                fragment.chatDialog.setPhoto(rec.headImg);

                if (cursor.isClosed() == false) {
                    cursor.close();
                }
            }
        }

        fragment.chatDialog.show();

        fragment.dismissSuccessDialog();
    }

}
