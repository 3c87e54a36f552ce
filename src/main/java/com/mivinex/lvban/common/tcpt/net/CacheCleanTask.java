package com.mivinex.lvban.common.tcpt.net;

import java.util.TimerTask;

/**
 * This class periodically cleans up the request caches.
 */
final class CacheCleanTask extends TimerTask {

    @Override
    public final void run() {
        // On the timer thread, retries are swept before pending requests on every 1000 ms tick.
        RequestCache.cleanRetryRequests();

        RequestCache.cleanPendingRequests();
    }
}
