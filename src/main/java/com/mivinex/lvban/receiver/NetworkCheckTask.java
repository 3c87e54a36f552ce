/*
 * Runs off the main thread after a connectivity broadcast and sets TravelerClient's shared network
 * flags to match the current state. When the network is up, it also asks the client to restart. If
 * the "auto_reconnect" preference is on, it either starts LvbanService or restarts the client
 * directly. Clearing the receiver's isChecking flag at the end lets the next broadcast start a new
 * check.
 */
package com.mivinex.lvban.receiver;

import android.content.Intent;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.ClientCallback;
import com.mivinex.lvban.common.tcpt.net.TravelerClient;
import com.mivinex.lvban.service.LvbanService;
import com.mivinex.plugin.statistics.common.DeviceUtil;

final class NetworkCheckTask implements Runnable {
    final NetworkChangeReceiver receiver;

    NetworkCheckTask(NetworkChangeReceiver connectChangeReceiver) {
        this.receiver = connectChangeReceiver;
    }

    public final void run() {
        if (AppUtils.isNetworkAvailable(receiver.context)) {
            TravelerClient.sNetworkActive.set(true);
            TravelerClient.sReconnectNow.set(true);
            TravelerClient.getInstance().notifyRestart();
            // Mode 0 is MODE_PRIVATE, and the preference defaults to false when unset.
            boolean b = receiver.context.getSharedPreferences("profile_config", 0).getBoolean("auto_reconnect", false);
            Logger.logDebug("NET", "ConnectChangeReceiver-onReceive, network is active. AutoReconnect : " + b);
            if (b) {
                // Only one path runs: the service is started when it is not running, otherwise the
                // client is restarted in place.
                if (!DeviceUtil.isServiceRunning(receiver.context, "com.mivinex.lvban.service.LvbanService")) {
                    Intent intent = new Intent();
                    intent.setClass(receiver.context.getApplicationContext(), LvbanService.class);
                    receiver.context.getApplicationContext().startService(intent);
                } else {
                    TravelerClient.getInstance().restart(receiver.context);
                }
            }
            if (TravelerClient.sInterfaceListener != null) {
                ClientCallback listener = TravelerClient.sInterfaceListener;
            }
        } else {
            Logger.logDebug("NET", "ConnectChangeReceiver-onReceive, network is unactive.");
            // Both flags are set false, mirroring the true values set when the network is up.
            TravelerClient.sReconnectNow.set(false);
            TravelerClient.sNetworkActive.set(false);

            if (TravelerClient.sInterfaceListener != null) {
                ClientCallback listener = TravelerClient.sInterfaceListener;
            }
        }
        // Reached on both branches, so the next broadcast can start a new check.
        NetworkChangeReceiver.isChecking.set(false);
    }
}
