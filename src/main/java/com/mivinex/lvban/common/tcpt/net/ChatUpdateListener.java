package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.tcpt.net.object.NotifyMessage;

/**
 * Receives the server's chat notifications. A null message asks only for a refresh.
 */
public interface ChatUpdateListener {
	void onNotify(NotifyMessage msg);
}
