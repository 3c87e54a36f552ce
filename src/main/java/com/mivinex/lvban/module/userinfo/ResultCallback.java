/*
 * Delivers a request code, a result code and string data back to the caller.
 */
package com.mivinex.lvban.module.userinfo;

interface ResultCallback {
	void onResult(int requestCode, int resultCode, String data);
}
