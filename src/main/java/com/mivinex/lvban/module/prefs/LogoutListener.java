/*
 * Confirmed logout: a LogoutRunnable starts on a new thread while the home screen opens at once,
 * without waiting for it.
 */
package com.mivinex.lvban.module.prefs;

import android.content.DialogInterface;

final class LogoutListener implements DialogInterface.OnClickListener {
    final PrefsFragment owner;

    LogoutListener(final PrefsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Thread t = new Thread(new LogoutRunnable(this));
        t.start();
        owner.session.startHomeActivity(owner.getActivity());
    }
}
