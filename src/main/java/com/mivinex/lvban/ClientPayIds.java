/*
 * Holds two int id constants, client_type and pay_type, whose values sit one apart.
 */
package com.mivinex.lvban;

public final class ClientPayIds {
	
	public static final int client_type = 2131230720;
	public static final int pay_type = 2131230721;
}
