/*
 * Drives reconnection for one TravelerClient: each round picks a back-off length, waits it out in
 * slices on TravelerClient.restartLock, then calls portal. The back-off grows with the rounds
 * counted in failCount, while sReconnectNow skips the wait for one round, and notifyRestart can
 * end a slice early.
 */
package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.logging.Logger;

/**
 * Loops while reconnection is allowed: it waits with back-off, then calls portal. It ends once
 * the client is connected, auto_reconnect is off, or no context is stored.
 */
final class ReconnectThread extends Thread {
    /**
     * Counts rounds that started without an immediate-reconnect request; it is never reset, so for
     * the life of this thread the back-off only grows.
     */
    private int failCount;

    final TravelerClient client; // 所属客户端

    ReconnectThread(TravelerClient c) {
        super();
        this.failCount = 0;
        this.client = c;
    }

    @Override
    public final void run() {
        try {
            Logger.verbose("NET", "TravelerClient-restart, run");
            while (client.isReconnectionAllowed()) {

                Logger.verbose("NET", "TravelerClient-restart-timeDelay, sReconnectNow : "
                        + TravelerClient.sReconnectNow.get());
                int remainSeconds;
                // Worked example with a base delay of 10: rounds 1 to 7 wait 10 s, rounds 8 to 13
                // wait 60 s, and from round 14 on 300 s. An immediate request clears the flag and
                // gives a zero wait without counting a round.
                if (!TravelerClient.sReconnectNow.get()) {
                    ++failCount;
                    // 重连间隔策略
                    if (failCount > 13) {
                        remainSeconds = TravelerClient.sReconnectBaseDelay * 6 * 5; // 超过13次重连，基准间隔的30倍
                    } else if (failCount > 7) {
                        remainSeconds = TravelerClient.sReconnectBaseDelay * 6; // 超过7次重连，基准间隔的6倍
                    } else {
                        remainSeconds = TravelerClient.sReconnectBaseDelay; // 默认使用基准间隔
                    }
                } else {
                    TravelerClient.sReconnectNow.set(false);
                    remainSeconds = 0;
                }

                Logger.verbose("NET", "TravelerClient-restart, remainSeconds : " + remainSeconds);
                // The wait ends early when reconnection is no longer allowed or a new immediate
                // request arrives; both are checked before each slice.
                while (client.isReconnectionAllowed() && (remainSeconds > 0)
                        && !TravelerClient.sReconnectNow.get()) {
                    try {
                        Logger.verbose(
                                "NET",
                                "TravelerClient-restart-resumeDelay, sChatActive : "
                                        + TravelerClient.sChatActive + ", sInterfaceActive : "
                                        + TravelerClient.sInterfaceActive + " , sNetworkActive : "
                                        + TravelerClient.sNetworkActive);

                        // 唤醒策略：按界面与网络状态决定单次等待时间
                        int sleepTime;
                        // Slice length is 1 s with UI and network, 10 s with UI but no network, 5
                        // s with network but no UI, and 5, 30 or 150 s by failCount with neither.
                        if (TravelerClient.sInterfaceActive) {
                            // 有UI出现（后台或激活）
                            if (TravelerClient.sNetworkActive.get()) {
                                // 网络可用（立即重连）
                                sleepTime = 1;
                            } else {
                                // 网络不可用（10s重连）
                                sleepTime = 10;
                            }
                        } else {
                            // 无UI出现
                            if (TravelerClient.sNetworkActive.get()) {
                                // 网络可用（5s重连）
                                sleepTime = 5;
                            } else {
                                // 网络不可用
                                if (failCount > 13) {
                                    sleepTime = 150; // 超过13次重连，间隔150s
                                } else if (failCount > 7) {
                                    sleepTime = 30; // 超过7次重连，间隔30s
                                } else {
                                    sleepTime = 5; // 默认尝试重连，间隔5s
                                }
                            }
                        }
                        // Clamping keeps the total wait equal to the chosen back-off; e.g. 7 s
                        // left with 10 s slices gives a single 7 s slice.
                        if (sleepTime > remainSeconds) {
                            sleepTime = remainSeconds;
                        }
                        Logger.verbose("NET", "TravelerClient-restart, sleepTime : " + sleepTime);
                        synchronized (TravelerClient.restartLock) {
                            TravelerClient.restartLock.wait(sleepTime * 1000); // 可被notifyRestart提前唤醒
                            // The full slice is subtracted even when notifyRestart wakes the wait
                            // early, so an early wake shortens the remaining back-off by a whole
                            // slice.
                            remainSeconds = remainSeconds - sleepTime;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is printed and the loop goes on without subtracting, so the
                        // same slice is waited again.
                        e.printStackTrace();
                    }
                }

                try {
                    // Checked again because state may change during the wait. portal errors are
                    // logged and the loop carries on.
                    if (client.isReconnectionAllowed()) {
                        Logger.verbose("NET", "TravelerClient-restart, portal");
                        client.portal();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("NET", "TravelerClient-restart, reconnect error : " + e.getMessage());
                }
            }
        } catch (Exception e) {
            // Any exception outside the inner handlers ends this thread; TravelerClient.restart
            // starts a new one once this one is no longer alive.
            e.printStackTrace();
            Logger.error("NET", "TravelerClient-restart, restart error : " + e.getMessage());
        }
    }
}
