package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.tcpt.net.object.ExceptionMessage;
import com.mivinex.lvban.common.tcpt.net.object.ResponseMessage;

/**
 * Receives the outcome of a sent request: its reply, or the failure (send error or timeout).
 */
public interface ConnectionCallback {
	void onException(ExceptionMessage e);

	void onResult(ResponseMessage r);
}
