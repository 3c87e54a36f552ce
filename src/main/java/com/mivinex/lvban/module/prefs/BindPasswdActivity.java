/*
 * Second step of phone binding for accounts that need a password. It takes the phone and code
 * passed in by BindPhoneActivity and checks the two password fields. On success it stores a signed
 * form of the password and starts BindTask, which reads this activity's package-private fields.
 * The cancel button only finishes the activity.
 */
package com.mivinex.lvban.module.prefs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.main.MainModel;

public class BindPasswdActivity extends Activity implements View.OnClickListener {
	Button rightButton;
	private Button leftButton;
	private TextView titleText;
	ProgressBar progressBar;
	private EditText passwordEdit;
	private EditText passwordAgainEdit;

	private AsyncTask verifyTask;
	Account account;
	/**
	 * Set only after both fields pass validation; BindTask sends this value, not the plain
	 * password.
	 */
	String encryptedPassword;
	String phone;
	String code;

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_btn_left) {
			finish();
		} else if (v.getId() == ViewIds.title_btn_right) {
			String passwd = passwordEdit.getText().toString();
			boolean accepted = false;

			// Checks run in order and stop at the first failure, so only one field shows an error:
			// empty, shorter than 6 characters ("abc12" fails), empty confirmation, then mismatch.
			if (TextUtils.isEmpty(passwd)) {
				accepted = false;
				passwordEdit.setError("密码不能为空");
			} else if (passwd.length() < 6) {
				accepted = false;
				passwordEdit.setError("密码太短，最小长度6位");
			} else {
				String passwdAgain = passwordAgainEdit.getText().toString();

				if (TextUtils.isEmpty(passwdAgain)) {
					accepted = false;
					passwordAgainEdit.setError("密码不能为空");
				} else if (!passwdAgain.equals(passwd)) {
					accepted = false;
					passwordAgainEdit.setError("密码不一致，请重新输入");
				} else {
					accepted = true;
					encryptedPassword = AppUtils.signRequest(passwd);
				}
			}

			if (accepted) {
				verifyTask = new BindTask(this).execute();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_bind_passwd);

		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("手机绑定");
		leftButton = (Button) findViewById(ViewIds.title_btn_left);
		leftButton.setText("取消");
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(ViewIds.title_btn_right);
		rightButton.setText("完成");
		rightButton.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);
		passwordEdit = (EditText) findViewById(ViewIds.ed_password);
		passwordAgainEdit = (EditText) findViewById(ViewIds.ed_password_again);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		// The current account supplies the user id that BindTask sends to the server and uses to
		// update the local row.
		account = MainModel.getInstance(getApplicationContext()).getCurrentAccount();
	}

}
