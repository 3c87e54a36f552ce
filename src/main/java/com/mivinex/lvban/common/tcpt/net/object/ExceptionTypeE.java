package com.mivinex.lvban.common.tcpt.net.object;

/**
 * Why a request failed: no connection, or no response in time.
 */
public enum ExceptionTypeE {
	NET_CONNECT_EXCEPT, TIME_OUT_EXCEPT
}
