/*
 * On each connectivity broadcast, starts a background NetworkCheckTask unless one is already
 * running. The static flag is set here and cleared by the task when it ends, so a burst of
 * broadcasts usually runs a single check.
 */
package com.mivinex.lvban.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivinex.lvban.common.logging.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * 网络状态变化检测中
     */
    static AtomicBoolean isChecking = new AtomicBoolean(false);

    /**
     * The task reads this context.
     */
    Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("NET", "ConnectChangeReceiver-onReceive start, sBChecking : " + isChecking.get());
        this.context = context;
        if(!isChecking.get()) {
            isChecking.set(true);
            new Thread(new NetworkCheckTask(this)).start();
        }
    }
}
