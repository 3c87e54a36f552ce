/*
 * Holds one int id constant, sendmassage, for lookup by name.
 */
package com.mivinex.lvban;

public final class MessageSendIds {

	public static final int sendmassage = 2131099648;
}
