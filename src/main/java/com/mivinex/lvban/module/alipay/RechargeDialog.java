package com.mivinex.lvban.module.alipay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ThemeIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.main.MainModel;

/**
 * Asks for a recharge when coins are needed: its message (the layout's own text when none is
 * given), 去充值 opening PayActivity for the signed-in user, and 取消.
 */
public final class RechargeDialog extends Dialog implements View.OnClickListener {
	private final String message;

	/**
	 * The long is what each caller has at hand (own user id, like id, survey product id); PayActivity
	 * takes only the signed-in user's id, so the dialog does not use it.
	 */
	public RechargeDialog(Context context, long id) {
		this(context, id, null);
	}

	public RechargeDialog(Context context, long id, String message) {
		super(context, ThemeIds.FsDialg);
		this.message = message;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.fragment_dialog_pay);
		if (message != null) {
			((TextView) findViewById(ViewIds.tv_content)).setText(message);
		}
		findViewById(ViewIds.btn_topay).setOnClickListener(this);
		findViewById(ViewIds.btn_cancel).setOnClickListener(this);
	}

	public final void onClick(View v) {
		dismiss();
		if (v.getId() == ViewIds.btn_topay) {
			Account account = MainModel.getInstance(getContext()).getCurrentAccount();
			if (account != null) {
				Intent intent = new Intent(getContext(), PayActivity.class);
				intent.putExtra("uid", account.userId);
				getContext().startActivity(intent);
			}
		}
	}
}
