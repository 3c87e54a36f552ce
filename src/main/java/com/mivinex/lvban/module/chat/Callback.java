/*
 * A single-method hook whose onComplete implementers run when signalled.
 */
package com.mivinex.lvban.module.chat;

public abstract interface Callback {

	void onComplete();
}
