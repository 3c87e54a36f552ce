/*
 * Methods that the survey page's JavaScript calls. These calls arrive off the UI thread, so each
 * one posts its work to the activity's UI thread. toPay shows a recharge dialog, and viewContact
 * opens a contact screen, either directly or behind a notice dialog.
 */
package com.mivinex.lvban.module.discovery;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.alipay.RechargeDialog;
import com.mivinex.lvban.module.match.ContactActivity;

public final class SurveyJsBridge
{
	final SurveyActivity activity;
	
	public SurveyJsBridge(SurveyActivity activity)
	{
		this.activity = activity;
	}
	
	@JavascriptInterface
	public final void toPay(final String productId)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Logger.debug("SurveyActivity", "toPay, id:" + productId);
				Logger.debug("SurveyActivity", "showPayDialog");
				if (activity.payDialog == null)
				{
					// The dialog is created with the first product id and then reused, so later
					// calls with another id show the existing dialog. Long.valueOf throws
					// NumberFormatException on a non-numeric id.
					activity.payDialog = new RechargeDialog(activity, Long.valueOf(productId), "您的钻石不够哦，去买点钻石吧！");
				}
				if (activity.payDialog.isShowing() == false)
				{
					activity.payDialog.show();
				}
			}
		});
	}
	
	@JavascriptInterface
	public final void viewContact(final String id, final String message)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Logger.debug("SurveyActivity", "viewContact id:" + id + ",msg:" + message);
				// A non-empty message shows a notice whose button opens the contact, and an empty
				// one opens it at once; both paths close the survey.
				if (!TextUtils.isEmpty(message))
				{
					long targetId = Long.valueOf(id);
					if (activity.messageDialog == null)
					{
						activity.messageDialog = new SurveyMessageDialog(activity, activity);
						activity.messageDialog.setTitle("通知");
					}
					activity.messageDialog.setMessage(message);
					// The dialog is reused, so each call replaces the button's listener and target
					// id.
					activity.messageDialog.setButton(-1, "点击查看", new SurveyViewClickListener(activity, targetId));
					activity.messageDialog.show();
				}
				else
				{
					long targetId = Long.valueOf(id);
					Intent intent = new Intent(activity, ContactActivity.class);
					intent.putExtra("id", targetId);
					intent.putExtra("userId", activity.userId);
					intent.putExtra("type", 5);
					activity.startActivity(intent);
					activity.finish();
				}
			}
		});
	}
}
