package com.mivinex.lvban.module.prefs;

import android.content.Context;

import com.mivinex.lvban.module.fs.FSModel;

/**
 * Clears the FS active list, then logs out the owner's account. It runs off the UI thread.
 */
final class LogoutRunnable implements Runnable {
    final LogoutListener listener;
    // Taken on the UI thread: the fragment is detached once the home screen has replaced it.
    private final Context context;

    LogoutRunnable(final LogoutListener listener) {
        this.listener = listener;
        context = listener.owner.getActivity().getApplicationContext();
    }

    @Override
    public final void run() {
        final FSModel fs = FSModel.getInstance(context);
        fs.clearActiveList();
        listener.owner.session.logout(listener.owner.account.userId);
    }
}
