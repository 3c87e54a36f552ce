package com.mivinex.lvban.main;

import static com.mivinex.lvban.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivinex.lvban.AppStart;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.module.match.OtherUser;

import java.io.File;
import java.time.Instant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInTest;

/** The main screen's own jobs from the app's start: tabs and exit, session check, clock, contact repair, base data, network change (J5-J9, J12). */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends StandInTest {

	private static final long HOUR = 3600000L;

	@Test
	public void afterSignInTheClockContactsAndBaseDataAreSynced() throws Exception {
		store.clockAhead = HOUR;
		String email = AppStart.newUser("sync", "123456");
		MainActivity main = AppStart.signIn(email, "123456");
		long uid = MainModel.getInstance(main).getCurrentAccount().userId;
		// J8: the contact repair runs once for the account
		await(() -> prefs(String.valueOf(uid)).getBoolean("adjustContact", false));
		// J7: the server's clock an hour ahead gives the app an hour's offset
		await(() -> Math.abs(LvbanApp.getTimeOffset() - HOUR) < 60000);
		// J9: the server lists newer base data; the user updates now
		Dialog ask = await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(ViewIds.lb_dlg_message) != null
					&& "资源更新提示，由于数据量较大，建议在WIFI网络下进行更新".equals(
							((TextView) d.findViewById(ViewIds.lb_dlg_message)).getText().toString()) ? d : null;
		});
		ask.findViewById(ViewIds.lb_dlg_btn_fst).performClick();
		SharedPreferences versions = prefs("resource");
		await(() -> versions.getInt("region", 0) == 4 && versions.getInt("hot_region", 0) == 2
				&& versions.getInt("career", 0) == 2 && versions.getInt("emotion", 0) == 5
				&& versions.getInt("word_remind", 0) == 2 && versions.getInt("word_warning", 0) == 2);
		await(() -> main.syncDialog != null && !main.syncDialog.isShowing());
		assertEquals("微信,QQ号,转账,汇款,银行卡,验证码", versions.getString("word_remind_content", ""));
		assertEquals(8, rows("region", "hot=1"));
		assertEquals(1, rows("career", "career_id=208 AND icon='freelance'"));
		assertEquals(1, rows("emotion", "emotion_id=1 AND icon='smile' AND description='微笑'"));
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		assertTrue(new File(files, "career/freelance").isFile() && new File(files, "emotion/smile").isFile());
	}

	@Test
	public void tabsBadgeAndTheTwoPressExit() throws Exception {
		String email = AppStart.newUser("tabs", "123456");
		MainActivity main = AppStart.signIn(email, "123456");
		// J6: no phone bound, so the prefs tab shows its dot; J5: the match tab is first
		await(() -> badge(main, 3).getVisibility() == View.VISIBLE);
		assertEquals("match", tabs(main).getCurrentTabTag());
		// messages from several senders (the welcomes, a new fan): the notification opens the chat tab
		long uid = MainModel.getInstance(main).getCurrentAccount().userId;
		try (OtherUser fan = new OtherUser("fan", 2)) {
			OtherUser.post("http://api.server.example/doc/contact/contact_follow.json", new JSONObject()
					.put("FID", 2818).put("Uid", fan.uid).put("FollowId", uid).put("Data", new JSONObject().put("Follow", 1)));
		}
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = await(() -> {
			Notification x = shadowOf(nm).getNotification(10);
			return x != null && String.valueOf(shadowOf(x).getContentText()).contains("个联系人发来") ? x : null;
		});
		n.contentIntent.send();
		MainActivity chat = await(() -> "chat".equals(tabs(main).getCurrentTabTag()) ? main : null);
		assertEquals(main, AppStart.top());
		// J5: Back once warns; after 3 s Back warns again; two quick presses leave and clear notifications
		String quit = chat.getString(StringIds.app_quit_confirm);
		chat.onBackPressed();
		assertEquals(quit, ShadowToast.getTextOfLatestToast());
		long later = Instant.now().toEpochMilli() + 3500;
		await(() -> Instant.now().toEpochMilli() > later);
		ShadowToast.reset();
		chat.onBackPressed();
		assertEquals(quit, ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
		chat.onBackPressed();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void theLinkComesBackAsSoonAsTheNetworkDoes() throws Exception {
		String email = AppStart.newUser("net", "123456");
		AppStart.signIn(email, "123456");
		await(() -> store.online(email));
		network(false);
		store.dropLink(email);
		assertFalse(store.online(email));
		long back = Instant.now().toEpochMilli() + 500;
		await(() -> Instant.now().toEpochMilli() > back);
		network(true);
		await(() -> store.online(email));
		// the app's own retry waits at least 5 s; the network change reconnects at once
		long took = Instant.now().toEpochMilli() - back;
		assertTrue("reconnected after " + took + " ms", took < 4000);
	}

	/** The device's network goes down or comes back, and the system says so. */
	private static void network(boolean up) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppStart.idle();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static TabHost tabs(MainActivity main) {
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	private static View badge(MainActivity main, int tab) {
		return tabs(main).getTabWidget().getChildTabViewAt(tab).findViewById(ViewIds.iv_point);
	}

	private static int rows(String table, String where) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("native.db").getPath(), null, 0);
		try {
			return (int) DatabaseUtils.queryNumEntries(db, table, where);
		} finally {
			db.close();
		}
	}
}
