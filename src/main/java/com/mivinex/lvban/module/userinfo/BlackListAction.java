/*
 * Receives an int code for the row action a user tapped.
 */
package com.mivinex.lvban.module.userinfo;

public interface BlackListAction {

	void onAction(int action);
}
