/*
 * Refreshes the chat contact summary once per account, off the UI thread. A boolean in a
 * preferences file named after the user id records that the refresh has run, so later runs skip
 * it. Nothing is done when there is no current account.
 */
package com.mivinex.lvban.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.chat.ChatModel;

final class AdjustContactTask extends AsyncTask
{
	final MainActivity activity;

	AdjustContactTask(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		Account account = activity.sessionManager.getCurrentAccount();
		if (account == null) {
			return null;
		}
		SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(
				String.valueOf(account.userId), Context.MODE_PRIVATE);
		// The flag defaults to false, so an account's first run takes the refresh branch.
		boolean isAdjust = prefs.getBoolean("adjustContact", false);
		
		Logger.debug("MainActivity", "AdjustContactTask enter isAdjust:" + isAdjust);
		if (!isAdjust) {
			ChatModel model = ChatModel.getInstance(activity.getApplicationContext());
			model.refreshContactSummary(account.userId);
			prefs.edit().putBoolean("adjustContact", true).commit();
		}
		
		return null;
	}
}
