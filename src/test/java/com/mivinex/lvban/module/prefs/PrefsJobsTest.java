package com.mivinex.lvban.module.prefs;

import static com.mivinex.lvban.AppStart.await;
import static com.mivinex.lvban.AppStart.click;
import static com.mivinex.lvban.AppStart.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.mivinex.lvban.AppStart.text;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.mivinex.lvban.AppStart;
import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.widget.GenderDialog;
import com.mivinex.lvban.common.widget.WebActivity;
import com.mivinex.lvban.main.HomeActivity;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.main.MainModel;
import com.mivinex.lvban.module.chat.ChatActivity;
import com.mivinex.lvban.module.match.OtherUser;
import com.mivinex.lvban.module.userinfo.BlackListActivity;
import com.mivinex.lvban.module.userinfo.ChangePasswdActivity;
import com.mivinex.lvban.module.userinfo.UserActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.signin.WebViewPages;
import stubs.server.StandInTest;

/** Settings tab and its screens from the app's start (J19-J28). */
@RunWith(RobolectricTestRunner.class)
public class PrefsJobsTest extends StandInTest {

	@Test
	@SuppressWarnings("unchecked")
	public void settingsRowsPushQuietHoursBindClearLogoutAndAbout() throws Exception {
		String email = AppStart.newUser("prefs", "123456");
		MainActivity main = prefsTab(AppStart.signIn(email, "123456"));
		assertEquals(email, text(main, ViewIds.tv_account));
		for (Object[] row : new Object[][] { { ViewIds.ly_userinfo, UserActivity.class },
				{ ViewIds.tv_passwd, ChangePasswdActivity.class }, { ViewIds.tv_blacklist, BlackListActivity.class } }) {
			open(main, (Integer) row[0], (Class<? extends Activity>) row[1]);
			back();
		}
		// help: the page titles the screen; 反馈 opens the chat with the own service contact
		WebActivity help = open(main, ViewIds.tv_help, WebActivity.class);
		WebView page = (WebView) help.findViewById(ViewIds.webview);
		WebViewPages.load(page);
		assertEquals(page.getTitle(), text(help, ViewIds.title_text));
		click(help, ViewIds.title_btn_right);
		assertEquals("旅伴小秘书", text(await(ChatActivity.class), ViewIds.title_text));
		AppStart.top().onBackPressed();
		await(WebActivity.class);
		back();
		// push off, then quiet hours 23:00 for 8 hours, saved on the server when the screen stops
		await(() -> store.online(email));
		click(main, ViewIds.ly_message_push);
		SlientActivity quiet = open(main, ViewIds.tv_message_slient, SlientActivity.class);
		click(quiet, ViewIds.ly_message_slient);
		((SeekBar) quiet.findViewById(ViewIds.seek_slient_start)).setProgress(23);
		((SeekBar) quiet.findViewById(ViewIds.seek_slient_last)).setProgress(8);
		assertEquals("07", text(quiet, ViewIds.tv_slient_end));
		click(quiet, ViewIds.title_imbtn_left);
		await(MainActivity.class);
		await(() -> "免打扰设置成功".equals(ShadowToast.getTextOfLatestToast()));
		long uid = MainModel.getInstance(main).getCurrentAccount().userId;
		JSONObject saved = OtherUser.post("http://server.example/doc/account/getKeepQuietTime.json",
				new JSONObject().put("FID", 2055).put("UID", uid));
		assertEquals("23 8 1", saved.getInt("STM") + " " + saved.getInt("LEN") + " " + saved.getInt("QSTATUS"));
		// bind a phone: code, countdown, success screen, back to the settings tab
		BindPhoneActivity bind = open(main, ViewIds.ly_bind, BindPhoneActivity.class);
		String phone = "13800138001";
		codeFor(bind, phone);
		click(bind, ViewIds.title_btn_right);
		BindSuccessActivity done = await(BindSuccessActivity.class);
		assertEquals("已绑定手机：" + phone, text(done, ViewIds.tv_phone));
		click(done, ViewIds.title_btn_left);
		await(MainActivity.class);
		assertEquals("prefs", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertEquals(1, taken(phone));
		open(main, ViewIds.ly_bind, BindSuccessActivity.class);
		back();
		// clear records: the secretary's welcome is gone from the message table and the contact previews
		String previews = "attach_user_id=" + uid + " AND msg_content!=''";
		await(() -> rows("message", "user_id=" + uid) > 0 && rows("contact", previews) > 0);
		click(main, ViewIds.tv_clear_cache);
		ShadowDialog.getLatestDialog().findViewById(ViewIds.lb_dlg_btn_fst).performClick();
		assertEquals(0, rows("message", "user_id=" + uid));
		assertEquals(0, rows("contact", previews));
		// push is off: leaving the app (Back twice) closes the link
		main.onBackPressed();
		main.onBackPressed();
		await(() -> !store.online(email));
		// logout: the home screen; there a QQ user signs in, and binding a phone asks for a password
		click(main, ViewIds.ly_logout);
		ShadowDialog.getLatestDialog().findViewById(ViewIds.lb_dlg_btn_fst).performClick();
		HomeActivity home = await(HomeActivity.class);
		await(() -> rows("account", "state=2 AND user_id=" + uid) == 1);
		click(home, ViewIds.btn_qq);
		WebViewPages.load((WebView) AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof WebView));
		Dialog gender = await(() -> ShadowDialog.getLatestDialog() instanceof GenderDialog ? ShadowDialog.getLatestDialog() : null);
		gender.findViewById(ViewIds.btn_male).performClick();
		gender.findViewById(ViewIds.lb_dlg_btn_fst).performClick();
		MainActivity qq = prefsTab(await(MainActivity.class));
		BindPhoneActivity qqBind = open(qq, ViewIds.ly_bind, BindPhoneActivity.class);
		assertEquals("下一步", text(qqBind, ViewIds.title_btn_right));
		codeFor(qqBind, "13800138002");
		click(qqBind, ViewIds.title_btn_right);
		BindPasswdActivity passwd = await(BindPasswdActivity.class);
		type(passwd, ViewIds.ed_password, "qqpass1");
		type(passwd, ViewIds.ed_password_again, "qqpass1");
		click(passwd, ViewIds.title_btn_right);
		click(await(BindSuccessActivity.class), ViewIds.title_btn_left);
		await(MainActivity.class);
		// about: no offer → "已是最新版本"; with an offer the update dialog
		AboutActivity about = open(qq, ViewIds.ly_about, AboutActivity.class);
		click(about, ViewIds.btn_check_version);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		store.offerUpdate(999, "9.9", false, "新版本");
		Dialog before = ShadowDialog.getLatestDialog();
		click(about, ViewIds.btn_check_version);
		Dialog update = await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the agent's delayed work
			Dialog d = ShadowDialog.getLatestDialog();
			return d != before && d.isShowing() ? d : null;
		});
		update.dismiss();
		back();
		assertEquals(0, AppStart.post("http://server.example/doc/account/login", 1540, new JSONObject()
				.put("UAID", "13800138002").put("PWD", AppUtils.signRequest("qqpass1")).put("Type", 1)).getInt("RC"));
	}

	/** The user types the number, asks for a code, sees the countdown and types the code sent. */
	private static void codeFor(BindPhoneActivity bind, String phone) {
		type(bind, ViewIds.ed_phone, phone);
		click(bind, ViewIds.btn_verify);
		Button send = (Button) bind.findViewById(ViewIds.btn_verify);
		await(() -> !send.isEnabled() && send.getText().toString().endsWith("秒后重发"));
		type(bind, ViewIds.ed_verify, store.verificationCode(phone));
	}

	/** 1 when the server has the number bound to an account. */
	private static int taken(String phone) throws Exception {
		return AppStart.post("http://server.example/doc/account/checkInputExist", 1547,
				new JSONObject().put("Input", phone).put("InputType", 1)).getInt("RC");
	}

	private static MainActivity prefsTab(MainActivity main) {
		AppStart.tab(main, 3);
		return main;
	}

	private static <T extends Activity> T open(MainActivity main, int row, Class<T> screen) {
		click(main, row);
		return await(screen);
	}

	private static void back() {
		AppStart.top().onBackPressed();
		await(MainActivity.class);
	}

	private static int rows(String table, String where) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("lvban.db").getPath(), null, 0);
		try {
			return (int) android.database.DatabaseUtils.queryNumEntries(db, table, where);
		} finally {
			db.close();
		}
	}
}
