/*
 * Binds a phone number to the current account. The verify button checks the number and starts
 * BindPhoneTask in mode 10. Once markCodeSent has set codeSent, the right button either hands
 * phone and code to BindPasswdActivity (account types 2 and 3) or starts BindPhoneTask in mode 11.
 * startCountdown, the timer task and CountdownHandler share the countdown field to relabel the
 * send-code button each second. onStop stops the timer, restores the button and cancels any
 * running task.
 */
package com.mivinex.lvban.module.prefs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.auth.AuthManager;
import com.mivinex.lvban.database.AccountDbHelper;
import com.mivinex.lvban.main.MainModel;

import java.util.Timer;

public class BindPhoneActivity extends Activity implements View.OnClickListener {
	Button rightButton;
	private Button leftButton;
	private TextView titleText;
	private EditText phoneEdit;
	private EditText verifyEdit;
	Button sendCodeButton;
	ProgressBar progressBar;

	/**
	 * Seconds left on the send-code button; startCountdown resets it to 60 and CountdownHandler
	 * counts it down.
	 */
	int countdown = 60;
	boolean codeSent;
	String phone, code;
	Timer countdownTimer;
	Account account;
	private boolean needPassword;
	/**
	 * Built together with the activity, so the handler is tied to the looper of the thread that
	 * creates the activity and updates views there.
	 */
	Handler handler = new CountdownHandler(this);
	private AsyncTask sendTask;

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_btn_left) {
			finish();
		} else if (v.getId() == ViewIds.title_btn_right) {
			// Taps before a code was sent are ignored, so the code field is never read too early.
			if (codeSent) {
				code = verifyEdit.getText().toString();
				
				boolean accepted = false;

				if (TextUtils.isEmpty(code)) {
					accepted = false;
					verifyEdit.setError("验证码不能为空");
				} else {
					accepted = true;
				}
				
				if (accepted) {
					if (needPassword) {
						// 需要设置密码才能绑定手机
						Intent intent = new Intent(this, BindPasswdActivity.class);
						intent.putExtra("phone", phone);
						intent.putExtra("code", code);
						startActivityForResult(intent, 6);
					} else {
						sendTask = new BindPhoneTask(this, 11).execute();
					}
				}
			}
		} else if (v.getId() == ViewIds.btn_verify) {
			phone = phoneEdit.getText().toString();
			// Only type 1 is accepted as a phone number; any other result marks the field with an
			// error and sends nothing.
			int type = AuthManager.getAccountType(phone);

			if (type == 1) {
				// 发送验证码
				sendTask = new BindPhoneTask(this, 10).execute();
			} else {
				phoneEdit.setError("请输入正确的手机号");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_bind);

		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("手机绑定");
		leftButton = (Button) findViewById(ViewIds.title_btn_left);
		leftButton.setText("取消");
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(ViewIds.title_btn_right);
		rightButton.setText("完成");
		rightButton.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

		phoneEdit = (EditText) findViewById(ViewIds.ed_phone);
		verifyEdit = (EditText) findViewById(ViewIds.ed_verify);
		sendCodeButton = (Button) findViewById(ViewIds.btn_verify);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);

		account = MainModel.getInstance(getApplicationContext()).getCurrentAccount();

		// Requires a current account from MainModel, whose type decides whether a password step
		// comes first.
		if (account.type == 2 || account.type == 3) {
			// 这两种账号类型绑定前需要先设置密码
			needPassword = true;
			rightButton.setText("下一步");
		} else {
			needPassword = false;
			rightButton.setText("完成");
		}
	}

	@Override
	protected void onStop() {
		// Stops the countdown and resets the button's label, enabled state and color, so returning
		// to the screen shows a usable send-code button.
		cancelCountdown();
		sendCodeButton.setText(StringIds.prefs_bind_btn_code);
		sendCodeButton.setEnabled(true);
		sendCodeButton.setTextColor(Color.parseColor("#b2000000"));
		
		if (sendTask != null) {
			// cancel(true) also interrupts the worker thread if the task is already running.
			sendTask.cancel(true);
		}
		
		super.onStop();
	}

	final void cancelCountdown() {
		// countdownTimer is left set after cancel; calling Timer.cancel again has no further
		// effect.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	// 写入数据库并更新当前账号的手机号
	void savePhone(String phone) {
		AccountDbHelper helper = new AccountDbHelper(getApplicationContext());
		// Updates only the row whose user_id equals the current account's id, then has MainModel
		// look the account up again by the new phone.
		StringBuilder where = new StringBuilder();
		where.append("user_id=").append(account.userId);
		ContentValues values = new ContentValues();
		values.put("phone", phone);
		helper.update(values, where.toString(), null);
		MainModel.getInstance(getApplicationContext()).getAccountByPhone(phone);
	}

	// 每秒一次的验证码倒计时
	void startCountdown() {
		// A cancelled java.util.Timer cannot schedule again, so each start stops the old timer and
		// makes a new one.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		countdown = 60;
		BindPhoneTimerTask task = new BindPhoneTimerTask(this);
		// Delay 0 runs the first tick at once, then every 1000 ms.
		countdownTimer.schedule(task, 0L, 1000L);
	}

	void markCodeSent() {
		codeSent = true;
	}

	void openBindSuccess() {
		startActivityForResult(new Intent(this, BindSuccessActivity.class), 6);
	}
}
