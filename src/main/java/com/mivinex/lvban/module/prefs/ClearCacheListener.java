package com.mivinex.lvban.module.prefs;

import android.content.DialogInterface;
import android.os.Environment;

import com.mivinex.lvban.AppUtils;

import java.io.File;

/**
 * Positive button of the clear-records dialog. It deletes the user's rows from both stores, then
 * the user's folder under /mivinex/lvban/contact/ on external storage.
 */
final class ClearCacheListener implements DialogInterface.OnClickListener {
    final PrefsFragment owner;

    ClearCacheListener(PrefsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Expects owner.account to be set when the dialog is confirmed.
        final long userId = owner.account.userId;

        owner.contactStore.deleteByUser(userId);
        owner.messageStore.clearMessagesFor(userId);

        final StringBuilder path = new StringBuilder();
        // Example: user 42 gives /mivinex/lvban/contact/42/ under the external storage root.
        path.append("/mivinex/lvban/contact/").append(userId).append(File.separatorChar);
        File destination = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            destination = new File(Environment.getExternalStorageDirectory() + path.toString());
            // destination is kept only if the folder exists after mkdirs.
            if (!destination.mkdirs() && !destination.exists()) {
                destination = null;
            }
        }

        // The contact folder is only reachable while external storage is mounted
        if (destination != null && destination.exists()) {
            AppUtils.deleteRecursively(destination);
        }
    }
}
