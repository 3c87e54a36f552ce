package com.mivinex.lvban.module.plan;

/**
 * Told the outcome of a plan submission: (1, server code, null) on success, (2, 0, text) on
 * failure.
 */
public interface PlanCallback {
	void onResult(int requestCode, int resultCode, String msg);
}
