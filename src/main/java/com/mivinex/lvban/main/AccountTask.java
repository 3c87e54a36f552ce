/*
 * Logs out the current account, if there is one, on the thread that runs it; AlertActivity starts
 * it on a new Thread when its confirm button is clicked.
 */
package com.mivinex.lvban.main;

import com.mivinex.lvban.auth.Account;

final class AccountTask implements Runnable {
	final AlertActivity alert;

	AccountTask(AlertActivity alert) {
		this.alert = alert;
	}

	@Override
	public final void run() {
		Account account = alert.accountManager.getCurrentAccount();
		if (account != null) {
			alert.accountManager.logout(account.userId);
		}
	}
}
