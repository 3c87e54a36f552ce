/*
 * Receives the confirmed date and time as epoch milliseconds.
 */
package com.mivinex.lvban.common.widget;

public interface OnDateTimeSelectedListener {

	void onDateTimeSelected(long timeInMillis);
}
