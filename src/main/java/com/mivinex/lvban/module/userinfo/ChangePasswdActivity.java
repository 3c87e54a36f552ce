/*
 * Collects the old, new and confirmation passwords, validates them, signs each with
 * AppUtils.signRequest and sends the change through UserInfoManager with this activity as
 * callback. Replies arrive off the UI thread and are posted to the handler as code 10 (arg1 is the
 * return code) or 11 (obj is the error description). storeNewPassword then writes the signed new
 * password to the account table and to the manager's settings; it returns false and writes nothing
 * when there is no current account.
 */
package com.mivinex.lvban.module.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mivinex.lvban.common.tcpt.net.ConnectionCallback;
import com.mivinex.lvban.common.tcpt.net.object.ExceptionMessage;
import com.mivinex.lvban.common.tcpt.net.object.ResponseMessage;
import com.mivinex.lvban.database.AccountDbHelper;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

public class ChangePasswdActivity extends Activity implements View.OnClickListener, ConnectionCallback {

    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 取消、确定按钮
     */
    private Button leftButton;
    Button rightButton;
    /**
     * 进度条
     */
    ProgressBar progressBar;
    /**
     * 原密码、新密码、确认密码
     */
    private EditText oldPassword, newPassword, confirmPassword;

    /**
     * Supplies the current account, sends the change request and stores the saved setting.
     */
    UserInfoManager passwordManager;
    /**
     * 当前用户
     */
    Account account;
    /**
     * 原密码
     */
    private String oldPasswordValue;
    /**
     * 新密码
     */
    String newPasswordValue;

    private Handler handler = new ChangePasswdHandler(this);

    static boolean storeNewPassword(ChangePasswdActivity activity) {
    	boolean saved;
    	if (activity.account == null) {
    		saved = false;
    	} else {
    		new AccountDbHelper(activity.getApplicationContext()).updatePassword(activity.account.userId, activity.newPasswordValue);
    		activity.passwordManager.saveSetting(activity.account.account, activity.newPasswordValue);
    		saved = true;
    	}
    	return saved;
    }
    
    @Override
    public final void onException(ExceptionMessage message) {
		Message mm = handler.obtainMessage(11, message.getDescription());
		handler.sendMessage(mm);
	}

	@Override
	public final void onResult(ResponseMessage message) {
		Message mm = handler.obtainMessage(10, message.getReturnCode(), 0);
		handler.sendMessage(mm);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == ViewIds.title_btn_left){
			finish();
		}else if(v.getId() == ViewIds.title_btn_right){
			// Checks stop at the first failing field, so one error shows at a time; for example
			// old "abc" and new "12345" flags only the new field as too short, and the
			// confirmation is not checked.
			boolean formatOk = true;
			oldPasswordValue = oldPassword.getText().toString().trim();
			if(TextUtils.isEmpty(oldPasswordValue)){
				oldPassword.setError("原密码不能为空");
				formatOk = false;
			}else{
				// Signed before the new password is read, so a valid submit sends both already
				// signed.
				oldPasswordValue = AppUtils.signRequest(oldPasswordValue);
				newPasswordValue = newPassword.getText().toString().trim();
				if(TextUtils.isEmpty(newPasswordValue)){
					newPassword.setError("新密码不能为空");
					formatOk = false;
				}else if(newPasswordValue.length() < 6){
					newPassword.setError("密码太短，最小长度6位");
					formatOk = false;
				}else{
					newPasswordValue = AppUtils.signRequest(newPasswordValue);
					String confirmPasswordValue = confirmPassword.getText().toString().trim();
					// Both values are signed the same way, so comparing the signed strings matches
					// comparing the trimmed inputs.
					confirmPasswordValue = AppUtils.signRequest(confirmPasswordValue);
					if(!newPasswordValue.equals(confirmPasswordValue)){
						confirmPassword.setError("密码输入不一致");
						formatOk = false;
					}
				}
			}
			if(formatOk){
				// The confirm button is hidden and the progress bar shown while the request is
				// pending, so it cannot be sent twice from the title bar.
				rightButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				passwordManager.sendUpdate(account, oldPasswordValue, newPasswordValue, this);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_change_passwd);
        
        passwordManager = UserInfoManager.getInstance(getApplicationContext());
        // May be null; storeNewPassword then reports failure instead of saving.
        account = passwordManager.getAccount();
        
        oldPassword = (EditText)findViewById(ViewIds.ed_old_passwd);
        newPassword = (EditText)findViewById(ViewIds.ed_new_passwd);
        confirmPassword = (EditText)findViewById(ViewIds.ed_passwd_again);
        
        titleText = (TextView)findViewById(ViewIds.title_text);
        titleText.setText("修改密码");
        leftButton = (Button)findViewById(ViewIds.title_btn_left);
        leftButton.setText("取消");
        leftButton.setVisibility(View.VISIBLE);
        rightButton = (Button)findViewById(ViewIds.title_btn_right);
        rightButton.setText("确认");
        rightButton.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar)findViewById(ViewIds.title_progress);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		leftButton.setOnClickListener(null);
        rightButton.setOnClickListener(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MivinexAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MivinexAgent.onResume(this);
	}
}
