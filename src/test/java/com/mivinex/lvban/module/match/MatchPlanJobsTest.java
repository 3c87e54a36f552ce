package com.mivinex.lvban.module.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivinex.lvban.AppStart;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.widget.OverListView;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.module.plan.PlanActivity;
import com.mivinex.lvban.module.plan.Region;
import com.mivinex.lvban.module.plan.RegionActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInTest;

/**
 * Plans and matches (J57-J60) from the program's start: 24 women and 3 men stay in 丽江 these
 * days (other clients of the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchPlanJobsTest extends StandInTest {
	private static final long LIJIANG = 530700, BEIJING = 110100;

	@BeforeClass
	public static void companions() throws Exception {
		for (int i = 1; i <= 27; i++) {
			new OtherUser(i <= 24 ? "女" + i : "男" + i, i <= 24 ? 2 : 1).plan(LIJIANG, 5).close();
		}
	}

	/** A local plan, then the women going there, filtered, paged, and one of them followed and invited. */
	@Test
	public void localPlanMatchesFilterPagingAndContact() throws Exception {
		OtherUser me = new OtherUser("me", 1);
		me.close();
		// a date of my own to invite to
		OtherUser.post("http://api.server.example/doc/dating/create_dating.json", new JSONObject().put("Uid", me.uid)
				.put("Data", new JSONObject().put("Title", "古城咖啡").put("Type", 1).put("PayType", 3)
						.put("Time", OtherUser.now() + 2 * 86400000L).put("CityId", LIJIANG)));
		MainActivity main = AppStart.signIn(me.email, "123456");
		AppStart.await(() -> main.findViewById(ViewIds.ly_create_plan).getVisibility() == View.VISIBLE);
		AppStart.click(main, ViewIds.ly_at);
		PlanActivity plan = AppStart.await(PlanActivity.class);
		pickCity(plan, ViewIds.tv_dest_city, "丽", "lj");
		AppStart.click(plan, ViewIds.tv_settle);
		save(plan);
		JSONObject saved = journey(me.uid);
		assertEquals(1, saved.getInt("type"));
		assertEquals(LIJIANG, saved.getLong("arrival"));

		// shown: the plan's city as title; a man sees the women first, himself on top
		AppStart.await(() -> "丽江".equals(text(main, ViewIds.title_text)));
		List<String> names = AppStart.await(() -> names(main, 21));
		assertEquals("me", names.get(0));
		assertTrue(names.toString(), names.subList(1, 21).stream().allMatch(n -> n.startsWith("女")));
		filter(main, ViewIds.tv_filter_male);
		assertTrue(AppStart.await(() -> names(main, 4)).subList(1, 4).stream().allMatch(n -> n.startsWith("男")));
		filter(main, ViewIds.tv_filter_female);
		AppStart.await(() -> names(main, 21));

		// pulled up at the end: the other four
		OverListView over = (OverListView) main.findViewById(ViewIds.ls_match);
		ListView list = over.getListView();
		list.setSelection(20);
		AppStart.idle();
		AppStart.drag(over, over.getHeight() * 0.9f, over.getHeight() * 0.1f);
		assertTrue(AppStart.await(() -> names(main, 25)).subList(21, 25).stream().allMatch(n -> n.startsWith("女")));

		// a row opens the profile: follow, invite
		list.setSelection(0);
		AppStart.idle();
		String name = names(main, 25).get(1);
		clickRow(list, 1);
		Activity contact = AppStart.await(ContactActivity.class);
		AppStart.await(() -> name.equals(text(contact, ViewIds.title_text)));
		// the server's profile has come (it sets the follow state again)
		AppStart.await(() -> contact.findViewById(ViewIds.title_progress).getVisibility() == View.GONE);
		AppStart.click(contact, ViewIds.btn_follow);
		AppStart.await(() -> "取消关注".equals(text(contact, ViewIds.btn_follow)));
		AppStart.click(contact, ViewIds.btn_invite);
		AppStart.await(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A travel plan (from, to, dates, flight) from the empty match tab (runs second); the companion notice. */
	@Test
	public void travelPlan() throws Exception {
		OtherUser me = new OtherUser("he", 1);
		me.close();
		MainActivity main = AppStart.signIn(me.email, "123456");
		AppStart.await(() -> main.findViewById(ViewIds.ly_create_plan).getVisibility() == View.VISIBLE);
		AppStart.click(main, ViewIds.ly_goto);
		PlanActivity plan = AppStart.await(PlanActivity.class);
		assertEquals("异地约会", ((TabHost) plan.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		pickCity(plan, ViewIds.tv_src_city, "北", "bj");
		pickCity(plan, ViewIds.tv_dest_city, "丽", "lj");
		AppStart.click(plan, ViewIds.tv_arrive_time);
		pickDate();
		AppStart.click(plan, ViewIds.tv_leave_time);
		pickDate();
		AppStart.click(plan, ViewIds.imbtn_plane);
		AppStart.type(plan, ViewIds.ed_transp_num, "CA1234");
		OtherUser companion = new OtherUser("女伴", 2).flight(BEIJING, LIJIANG, "CA1234");
		companion.close();
		save(plan);
		JSONObject saved = journey(me.uid);
		assertEquals(2, saved.getInt("type"));
		assertEquals(BEIJING, saved.getLong("departure"));
		assertEquals("CA1234", saved.getString("transpCode"));
		AppStart.await(() -> "丽江".equals(text(main, ViewIds.title_text)));
		assertTrue(AppStart.await(() -> names(main, 21)).subList(1, 21).stream().allMatch(n -> n.startsWith("女")));
		// J39: a woman on the same flight that day: the companion notice opens her profile
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		AppStart.await(() -> shadowOf(nm).getNotification(11)).contentIntent.send();
		assertEquals(companion.uid, AppStart.await(ContactActivity.class).contactId);
	}

	/** J59: the current trip edited: a flight number typed before the city is picked is the one saved. */
	@Test
	public void travelPlanEditKeepsTypedNumber() throws Exception {
		OtherUser me = new OtherUser("him", 1).flight(BEIJING, LIJIANG, "CA1234");
		me.close();
		MainActivity main = AppStart.signIn(me.email, "123456");
		AppStart.await(() -> "丽江".equals(text(main, ViewIds.title_text)));
		AppStart.click(main, ViewIds.title_imbtn_right);
		PlanActivity plan = AppStart.await(PlanActivity.class);
		AppStart.type(plan, ViewIds.ed_transp_num, "MU5678");
		pickCity(plan, ViewIds.tv_dest_city, "丽", "lj");
		save(plan);
		assertEquals("MU5678", journey(me.uid).getString("transpCode"));
	}

	// ---------------------------------------------------------------- the user

	/** Opens the city picker, finds the city by its first character and by its pinyin initials, picks it. */
	private static void pickCity(Activity plan, int viewId, String name, String pinyin) {
		AppStart.click(plan, viewId);
		RegionActivity picker = AppStart.await(RegionActivity.class);
		ListView list = (ListView) picker.findViewById(ViewIds.ls_region);
		AppStart.type(picker, ViewIds.ed_search, name);
		String city = ((Region) list.getItemAtPosition(1)).name;
		assertTrue(city.startsWith(name));
		assertEquals(Collections.singleton(city), cities(list));
		AppStart.type(picker, ViewIds.ed_search, pinyin);
		assertEquals(Collections.singleton(city), cities(list));
		clickRow(list, 1);
		AppStart.await(() -> city.equals(text(plan, viewId)));
	}

	/** The cities the picker lists (below its location row); a hot city is listed twice. */
	private static Set<String> cities(ListView list) {
		Set<String> names = new HashSet<>();
		for (int i = 1; i < list.getCount(); i++) {
			names.add(((Region) list.getItemAtPosition(i)).name);
		}
		return names;
	}

	/** The date picker shown: today, 确定. */
	private static void pickDate() {
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
	}

	/** 完成: the plan goes to the server, the editor closes with a toast. */
	private static void save(PlanActivity plan) {
		AppStart.click(plan, ViewIds.title_btn_right);
		AppStart.await(() -> plan.isDestroyed());
		assertEquals("行程保存成功", ShadowToast.getTextOfLatestToast());
	}

	private static void filter(MainActivity main, int item) {
		AppStart.click(main, ViewIds.title_imbtn_left);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
				.performClick();
		AppStart.idle();
	}

	private static void clickRow(ListView list, int position) {
		View row = AppStart.await(() -> list.getChildAt(position - list.getFirstVisiblePosition()));
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		AppStart.idle();
	}

	/** The nicknames of the match list once it holds the count of rows, else null. */
	private static List<String> names(MainActivity main, int count) {
		ListView list = ((OverListView) main.findViewById(ViewIds.ls_match)).getListView();
		if (list.getAdapter() == null || list.getCount() != count || !(list.getItemAtPosition(0) instanceof MatchUserInfo)) {
			return null;
		}
		List<String> names = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			names.add(((MatchUserInfo) list.getItemAtPosition(i)).nickname);
		}
		return names;
	}

	private static String text(Activity screen, int viewId) {
		View v = screen.findViewById(viewId);
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	/** The user's plan as the server keeps it (GET of another client). */
	private static JSONObject journey(long uid) throws Exception {
		return AppStart.post("http://server.example/doc/journey/getJourneyByUid.json", 290,
				new JSONObject().put("UID", uid).put("Version", 0)).getJSONObject("Data");
	}
}
