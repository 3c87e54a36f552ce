package com.mivinex.lvban.module.date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.mivinex.lvban.AppStart.text;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.lvban.AppStart;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.widget.OverListView;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.module.match.OtherUser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;
import stubs.server.StandInTest;

/**
 * Date jobs (J61-J65) from the program's start against the stand-in; other users are second
 * clients of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DateJobsTest extends StandInTest.Fresh {

	/** The list: server pages, a published date on top, load more, filter, pull to reload, cache. */
	@Test
	public void publishListFilterAndCache() throws Exception {
		String me = AppStart.newUser("list", "123456");
		// one ongoing date each: three women and nine men
		for (int i = 0; i < 12; i++) {
			create(user(i < 3 ? "她" : "他" + i, i < 3 ? 2 : 1), i < 3 ? "她的约会" : "约会" + i, 1, 1);
		}
		MainActivity main = AppStart.signIn(me, "123456");
		DateListActivity list = openDates(main, 10);
		publish(list, "周末徒步");
		AppStart.await(() -> "周末徒步".equals(date(list, 0).title) && count(list) == 10);
		assertEquals("AA制", ((TextView) listView(list).getChildAt(0).findViewById(ViewIds.tv_pay_type)).getText().toString());
		// the user scrolls to the end and pulls up: the last 3 of 13
		listView(list).setSelection(9);
		pull(list, 400, 40, () -> list.refreshing || count(list) == 13);
		AppStart.await(() -> count(list) == 13);
		// filter: women only
		AppStart.click(list, ViewIds.title_imbtn_right2);
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(ViewIds.btn_gender_female).performClick();
		filter.findViewById(ViewIds.btn_confirm).performClick();
		AppStart.await(() -> count(list) == 3 && "她".equals(date(list, 2).nickname));
		// another woman publishes; a pull down reloads with the filter kept
		create(user("戊", 2), "新约会", 1, 1);
		listView(list).setSelection(0);
		pull(list, 40, 600, () -> list.loading || count(list) == 4);
		AppStart.await(() -> count(list) == 4 && "新约会".equals(date(list, 0).title));
		// the list is kept on leaving and shown again with the server gone
		list.finish();
		AppStart.await(MainActivity.class);
		StandInServer.stop();
		AppStart.click(main, ViewIds.tv_date);
		DateListActivity again = AppStart.await(DateListActivity.class);
		assertEquals(4, count(again));
		assertEquals("新约会", date(again, 0).title);
	}

	/** Detail, sign-up and withdrawal; the organiser sees the sign-up in date messages and passes it. */
	@Test
	public void signUpAndOrganise() throws Exception {
		String me = AppStart.newUser("organiser", "123456");
		try (OtherUser her = new OtherUser("小红", 2); OtherUser him = new OtherUser("他", 1)) {
			long herDate = create(her.uid, "她的聚会", 2, 3);
			MainActivity main = AppStart.signIn(me, "123456");
			DateListActivity list = openDates(main, 1);
			ListView lv = listView(list);
			lv.performItemClick(lv.getChildAt(0), 0, 0);
			DateDetailActivity detail = AppStart.await(DateDetailActivity.class);
			AppStart.await(() -> "小红".equals(text(detail, ViewIds.tv_nickname)));
			AppStart.click(detail, ViewIds.title_btn_right);
			AppStart.await(() -> "取消报名".equals(text(detail, ViewIds.title_btn_right)));
			assertEquals(1, api("dating_detail.json", 2564, her.uid, "DateId", herDate).getJSONObject("Data").getInt("JoinNum"));
			AppStart.click(detail, ViewIds.title_btn_right);
			AppStart.await(() -> "报名活动".equals(text(detail, ViewIds.title_btn_right)));
			assertEquals(0, api("dating_detail.json", 2564, her.uid, "DateId", herDate).getJSONObject("Data").getInt("JoinNum"));
			detail.finish();
			AppStart.await(DateListActivity.class);

			// my own party; he signs up and the date activity notice arrives in the messages tab
			publish(list, "一起唱歌");
			DateInfo mine = AppStart.await(() -> "一起唱歌".equals(date(list, 0).title) ? date(list, 0) : null);
			api("deal_dating.json", 2565, him.uid, "DateId", mine.dateId, "Data", new JSONObject().put("Join", 1));
			list.finish();
			AppStart.await(MainActivity.class);
			AppStart.tab(main, 1);
			ListView contacts = (ListView) main.findViewById(ViewIds.ls_contacts);
			View notice = AppStart.await(() -> row(contacts, ViewIds.tv_nickname, "约会动态"));
			contacts.performItemClick(notice, contacts.getPositionForView(notice), 0);
			DateMsgActivity msgs = AppStart.await(DateMsgActivity.class);
			ListView rows = (ListView) msgs.findViewById(ViewIds.ls_date_msg);
			View signUps = AppStart.await(() -> row(rows, ViewIds.tv_msg_count, "1"));
			assertEquals("有人报名", ((TextView) signUps.findViewById(ViewIds.tv_msg_title)).getText().toString());
			rows.performItemClick(signUps, 1, 1);
			DateMemberActivity members = AppStart.await(DateMemberActivity.class);
			ListView ml = listView(members.findViewById(ViewIds.ls_date_member));
			View him1 = AppStart.await(() -> row(ml, ViewIds.tv_nickname, "他"));
			him1.findViewById(ViewIds.btn_date_accept).performClick();
			AppStart.await(() -> row(ml, ViewIds.btn_date_accept, "已通过"));
			assertEquals(1, api("dating_messages.json", 2573, him.uid).getJSONObject("Data").getInt("SignAgreed"));
		}
	}

	/** A party's head count too large for an int: the range toast, and the publish screen stays. */
	@Test
	public void publishHeadCountTooLarge() throws Exception {
		MainActivity main = AppStart.signIn(AppStart.newUser("crowd", "123456"), "123456");
		DatePublishActivity pub = openPublish(openDates(main, 0), "大聚会");
		AppStart.type(pub, ViewIds.ed_date_num, "99999999999");
		AppStart.click(pub, ViewIds.title_btn_right);
		assertEquals("聚会人数只能3~20喔", ShadowToast.getTextOfLatestToast());
		assertEquals(pub, AppStart.top());
	}

	/** Opens the publish screen and picks a theme, the title and the party type. */
	static DatePublishActivity openPublish(DateListActivity list, String title) {
		AppStart.click(list, ViewIds.title_imbtn_right);
		DatePublishActivity pub = AppStart.await(DatePublishActivity.class);
		AdapterView<?> themes = (AdapterView<?>) pub.findViewById(ViewIds.gd_date_theme);
		// the grid always has 9 cells; the user taps one once the server's themes name them
		AppStart.await(() -> themes.getChildCount() > 1 && ((TextView) themes.getChildAt(1).findViewById(ViewIds.tv_theme_name)).length() > 0);
		themes.performItemClick(themes.getChildAt(1), 1, 1);
		AppStart.type(pub, ViewIds.ed_title, title);
		AppStart.click(pub, ViewIds.btn_type_multi);
		return pub;
	}

	/** Publishes through the publish screen: theme, title, a party of 4, time, city, place, AA. */
	static void publish(DateListActivity list, String title) {
		DatePublishActivity pub = openPublish(list, title);
		AppStart.type(pub, ViewIds.ed_date_num, "4");
		AppStart.click(pub, ViewIds.tv_time);
		ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_confirm).performClick();
		// the city (tapped again if the list moved under the finger)
		for (int attempt = 0; attempt < 3 && !"北京".equals(text(pub, ViewIds.tv_city)); attempt++) {
			AppStart.click(pub, ViewIds.tv_city);
			Activity region = AppStart.await(() -> AppStart.top() != pub ? AppStart.top() : null);
			ListView cities = (ListView) region.findViewById(ViewIds.ls_region);
			View beijing = AppStart.await(() -> row(cities, ViewIds.tv_region, "北京"));
			cities.performItemClick(beijing, cities.getPositionForView(beijing), 0);
			AppStart.await(() -> AppStart.top() == pub);
		}
		assertEquals("北京", text(pub, ViewIds.tv_city));
		AppStart.type(pub, ViewIds.ed_place, "香山");
		AppStart.click(pub, ViewIds.btn_pay_aa);
		AppStart.click(pub, ViewIds.title_btn_right);
		AppStart.await(DateListActivity.class);
	}

	/** Main screen → discovery tab → 约会; waits for the given number of dates. */
	static DateListActivity openDates(MainActivity main, int dates) {
		AppStart.tab(main, 2);
		AppStart.click(main, ViewIds.tv_date);
		DateListActivity list = AppStart.await(DateListActivity.class);
		AppStart.await(() -> count(list) == dates);
		return list;
	}

	static ListView listView(Activity list) {
		return listView(list.findViewById(ViewIds.ls_date));
	}

	static ListView listView(View overList) {
		return ((OverListView) overList).getListView();
	}

	static int count(DateListActivity list) {
		ListView lv = listView(list);
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	static DateInfo date(DateListActivity list, int position) {
		return (DateInfo) listView(list).getAdapter().getItem(position);
	}

	/** The shown row whose view with the id has the text, or null. */
	static View row(ListView list, int id, String text) {
		AppStart.idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE
					&& text.equals(((TextView) v).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The user pulls the list (again when it did not start loading) until started holds. */
	static void pull(DateListActivity list, float fromY, float toY, Supplier<Boolean> started) throws Exception {
		for (int i = 0; i < 3 && !started.get(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list is laid out
			AppStart.drag(list.findViewById(ViewIds.ls_date), fromY, toY);
			for (int n = 0; n < 100 && !started.get(); n++) {
				Thread.sleep(20);
				AppStart.idle();
			}
		}
	}

	/**
	 * Another user publishes a date (type 1 single, 2 party of num) starting tomorrow (the host's
	 * clock: the app's System clock is Robolectric's); returns its id.
	 */
	static long create(long uid, String title, int type, int num) throws Exception {
		JSONObject data = new JSONObject().put("Title", title).put("ThemeId", 1).put("Type", type)
				.put("Time", Instant.now().toEpochMilli() + 86400000L).put("CityId", 530700).put("Place", "古城")
				.put("PayType", 3).put("Num", num);
		return api("create_dating.json", 2561, uid, "Data", data).getJSONObject("Data").getLong("DateId");
	}

	private static int users;

	/** A user registered by another client; returns the uid. */
	static long user(String name, int gender) throws Exception {
		JSONObject data = new JSONObject().put("Input", "date" + (++users) + "@server.example")
				.put("InputType", 0).put("PWD", "x").put("Name", name).put("Gender", gender).put("BDay", "1991-02-03")
				.put("HImg", "http://server.example/res/head/" + gender + ".png");
		return AppStart.post("http://server.example/doc/account/register", 1537, data).getJSONObject("Data").getLong("Uid");
	}

	/** A dating request of another client: {FID, Uid, key, value ...}; returns the reply. */
	static JSONObject api(String path, int fid, long uid, Object... more) throws Exception {
		JSONObject request = new JSONObject().put("FID", fid).put("Uid", uid);
		for (int i = 0; i < more.length; i += 2) {
			request.put((String) more[i], more[i + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.server.example/doc/dating/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(request.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertEquals(reply.toString(), 0, reply.getInt("RC"));
			return reply;
		}
	}
}
