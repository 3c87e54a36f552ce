package com.mivinex.lvban.module.prefs;

import com.mivinex.lvban.module.fs.FSModel;

/**
 * Clears the FS active list, then logs out the owner's account. It runs off the UI thread.
 */
final class LogoutRunnable implements Runnable {
    final LogoutListener listener;

    LogoutRunnable(final LogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        final FSModel fs = FSModel.getInstance(listener.owner.getActivity().getApplicationContext());
        fs.clearActiveList();
        listener.owner.session.logout(listener.owner.account.userId);
    }
}
