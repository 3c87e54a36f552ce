/*
 * Timer tick that posts empty message 1 to the activity's handler, so the work runs on the
 * handler's thread.
 */
package com.mivinex.lvban.module.prefs;

import java.util.TimerTask;

final class BindPhoneTimerTask extends TimerTask {
    final BindPhoneActivity activity;
    
    BindPhoneTimerTask(final BindPhoneActivity owner) {
        activity = owner;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(1);
    }

}
