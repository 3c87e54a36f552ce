/*
 * Settings screen for the signed-in account. The push switch is read from a per-user
 * SharedPreferences file when the screen is created and toggled only in memory on click. In onStop
 * it is written back and passed to AppController and the analytics agent. The other rows open
 * sub-screens, show the help page, ask for confirmation before clearing chat history (a dialog
 * built on first use), or show the logout dialog with id 10. clearChatRecords removes one user's
 * chat data from both database helpers and deletes that user's folder on external storage.
 */
package com.mivinex.lvban.module.prefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.lvban.FileUtils;
import com.mivinex.lvban.R;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.database.ContactDbHelper;
import com.mivinex.lvban.database.MessageDao;
import com.mivinex.lvban.main.AppController;
import com.mivinex.lvban.module.userinfo.BlackListActivity;
import com.mivinex.lvban.module.userinfo.ChangePasswdActivity;
import com.mivinex.plugin.statistics.MivinexAgent;

import java.io.File;

public class Preferences extends Activity implements View.OnClickListener {

    private LinearLayout pushLayout; // 消息推送
    private TextView pushStatus;
    private TextView silentText; // 消息免打扰
    private TextView passwdText; // 修改密码
    private TextView blacklistText; // 黑名单
    private TextView helpText; // 帮助
    private TextView aboutText; // 关于
    private TextView clearCacheText; // 清除缓存
    private LinearLayout logoutLayout; // 退出登录
    private TextView accountText;

    private AlertDialog clearDialog;

    private SharedPreferences prefs;
    AppController appController;
    MessageDao messageDao;
    ContactDbHelper contactDao;
    /**
     * 1 means push is on and any other value means off. The value is kept only in this field until
     * onStop saves it.
     */
    private int pushEnabled;

    Account account;

    // 清空指定用户的聊天记录，并删除其外部存储上的联系人目录
    static void clearChatRecords(Preferences preferences, long userId) {
        // dir stays null unless external storage is mounted and the user's folder exists or can be
        // created, so the delete below is skipped otherwise.
        File dir = null;
        // The two database clears run first and do not depend on the storage state.
        preferences.contactDao.clearMessagesFor(userId);
        preferences.messageDao.deleteByUser(userId);
        // "mounted" is the string value of Environment.MEDIA_MOUNTED.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            StringBuilder builder = new StringBuilder();
            // The path looks like "/mivinex/lvban/contact/42/" for user id 42, under the external
            // storage root.
            builder.append("/mivinex/lvban/contact/").append(userId).append(File.separatorChar);
            File candidate = new File(Environment.getExternalStorageDirectory() + builder.toString());
            // mkdirs returns false when the folder already exists, so the exists() check is what
            // accepts a folder that is already there.
            if (candidate.mkdirs() || candidate.exists()) {
                dir = candidate;
            }
        }
        // FileUtils.delete is given the whole directory, so everything under it for this user is
        // removed.
        if (dir != null && dir.exists()) {
            FileUtils.delete(dir);
        }
    }
    
    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.title_imbtn_left) {
            finish();
        }else if (v.getId() == R.id.ly_message_push) {// 消息推送
            // Only the field and the label change here. Nothing is written until onStop, so
            // toggling twice before leaving saves nothing new.
            if (pushEnabled == 1) {
                pushEnabled = 0;
                pushStatus.setText("关闭");
            } else {
                pushEnabled = 1;
                pushStatus.setText("开启");
            }
        } else if (v.getId() == R.id.tv_message_slient) {// 消息免打扰
            // The sub-screens all use request code 5, so a returned result cannot be told apart by
            // its request code.
            startActivityForResult(new Intent(getApplicationContext(), SlientActivity.class), 5);
        } else if (v.getId() == R.id.tv_passwd) {// 密码
            startActivityForResult(new Intent(getApplicationContext(), ChangePasswdActivity.class), 5);
        } else if (v.getId() == R.id.tv_blacklist) {// 黑名单
            startActivityForResult(new Intent(getApplicationContext(), BlackListActivity.class), 5);
        } else if (v.getId() == R.id.tv_help) {// 帮助
            appController.openWebPage(this, getString(R.string.web_help), true);
        } else if (v.getId() == R.id.tv_about) {// 关于
            startActivityForResult(new Intent(getApplicationContext(), AboutActivity.class), 5);
        } else if (v.getId() == R.id.tv_clear_cache) {// 清除缓存
            // The dialog is built once and reused on later clicks. Its positive button gets this
            // activity so the listener can act on it.
            if (clearDialog == null) {
                clearDialog = new AlertDialog.Builder(this)
                        .setTitle("清空记录").setMessage("确定清空所有聊天记录？")
                        .setPositiveButton("确定", new ClearCacheListener(this))
                        .setNegativeButton("取消", null).create();
            }
            clearDialog.show();
        } else if (v.getId() == R.id.ly_logout) {// 退出登录
        	// 10 matches the case in onCreateDialog. The framework creates that dialog on the
        	// first call and reuses it afterwards.
        	showDialog(10);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences);
        pushLayout = (LinearLayout) findViewById(R.id.ly_message_push);
        pushStatus = (TextView) findViewById(R.id.tv_message_push);
        silentText = (TextView) findViewById(R.id.tv_message_slient);
        passwdText = (TextView) findViewById(R.id.tv_passwd);
        blacklistText = (TextView) findViewById(R.id.tv_blacklist);
        helpText = (TextView) findViewById(R.id.tv_help);
        aboutText = (TextView) findViewById(R.id.tv_about);
        clearCacheText = (TextView) findViewById(R.id.tv_clear_cache);
        logoutLayout = (LinearLayout) findViewById(R.id.ly_logout);
        accountText = (TextView) findViewById(R.id.tv_account);

        titleText=(TextView) findViewById(R.id.title_text);
        titleText.setText("设置");
        
        backButton = (ImageButton) findViewById(R.id.title_imbtn_left);
        backButton.setVisibility(View.VISIBLE);
        
        // The back button goes through the same onClick, where it finishes the activity.
        backButton.setOnClickListener(this);

        appController = AppController.getInstance(getApplicationContext());
        
        account = appController.getAccount();
        
        // Each account gets its own preferences file, named by its numeric user id; for user id 42
        // the file is "42".
        prefs = getSharedPreferences(String.valueOf(account.userId), MODE_PRIVATE);
        contactDao = new ContactDbHelper(getApplicationContext());
        messageDao = new MessageDao(getApplicationContext());

        pushLayout.setOnClickListener(this);
        silentText.setOnClickListener(this);
        passwdText.setOnClickListener(this);
        blacklistText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        clearCacheText.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        
        // The default of 1 means a user with no saved value starts with push on and sees "开启".
        pushEnabled = prefs.getInt("push", 1);
        if (pushEnabled == 1) {
            pushStatus.setText("开启");
        } else {
            pushStatus.setText("关闭");
        }
        
        accountText.setText(account.account);
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		// An unknown id returns null, and no dialog is shown for it.
		AlertDialog dialog = null;
		switch (id) {
		case 10:
			dialog = new AlertDialog.Builder(this)
			.setIcon(getResources().getDrawable(R.drawable.logo))
			.setTitle("退出登录")
			.setMessage("退出登录后将不再受到消息")
			.setPositiveButton("确定", new LogoutListener(this))
			.setNegativeButton("取消", null)
			.create();
			break;
		default:
			break;
		}
		return dialog;
	}

    @Override
    protected void onDestroy() {
    	// The listeners are removed before the superclass teardown so the views drop their
    	// reference to this activity.
    	pushLayout.setOnClickListener(null);
        silentText.setOnClickListener(null);
        passwdText.setOnClickListener(null);
        blacklistText.setOnClickListener(null);
        helpText.setOnClickListener(null);
        aboutText.setOnClickListener(null);
        clearCacheText.setOnClickListener(null);
        logoutLayout.setOnClickListener(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the onResume call so the analytics agent sees each visible span of this
        // screen.
        MivinexAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MivinexAgent.onResume(this);

    }
    
	private ImageButton backButton;
	private TextView titleText;

    @Override
    protected void onStop() {
        // commit writes synchronously. onStop also runs when a sub-screen covers this one, so the
        // setting is saved each time the user leaves, not only on exit.
        prefs.edit().putInt("push", pushEnabled).commit();
        if (pushEnabled == 1) {
        	appController.setPushEnabled(true);
        	MivinexAgent.setUserData(this, "push_message_switch_click", "true");
        }else {
        	appController.setPushEnabled(false);
        	MivinexAgent.setUserData(this, "push_message_switch_click", "false");
        }
       
        // An open confirmation is closed when the screen stops. A later click on the clear row
        // calls show() on the same instance again.
        if (clearDialog != null && clearDialog.isShowing()) {
            clearDialog.dismiss();
        }

        super.onStop();
    }
}
