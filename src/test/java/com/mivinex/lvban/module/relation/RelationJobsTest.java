package com.mivinex.lvban.module.relation;

import static com.mivinex.lvban.AppStart.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivinex.lvban.AppStart;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.widget.OverListView;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.main.MainModel;
import com.mivinex.lvban.module.match.ContactActivity;
import com.mivinex.lvban.module.match.OtherUser;

import java.time.Instant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;
import stubs.server.StandInTest;

/** Friends, follows and fans (J43), from the app's start: counts, paging, follow back. */
@RunWith(RobolectricTestRunner.class)
public class RelationJobsTest extends StandInTest {

	@Test
	public void twelveFansPageByTenAndFollowingOneBackMakesAFriend() throws Exception {
		MainActivity main = AppStart.signIn(AppStart.newUser("rel", "123456"), "123456");
		long me = MainModel.getInstance(main).getCurrentAccount().userId;
		for (int i = 0; i < 12; i++) {
			long fan = AppStart.post("http://server.example/doc/account/register", 1537, new JSONObject()
					.put("Input", "fan" + i + "x" + System.nanoTime() + "@server.example").put("InputType", 0)
					.put("PWD", "x").put("Name", "粉丝" + i).put("Gender", 2).put("BDay", "1995-01-01"))
					.getJSONObject("Data").getLong("Uid");
			OtherUser.post("http://api.server.example/doc/contact/contact_follow.json", new JSONObject()
					.put("FID", 2818).put("Uid", fan).put("FollowId", me).put("Data", new JSONObject().put("Follow", 1)));
		}
		// chat tab → title right: the relations screen
		TabHost mainTabs = (TabHost) main.findViewById(android.R.id.tabhost);
		mainTabs.getTabWidget().getChildTabViewAt(1).performClick();
		AppStart.idle();
		AppStart.click(main, ViewIds.title_imbtn_right);
		RelationActivity relations = await(RelationActivity.class);
		TabHost tabs = (TabHost) relations.findViewById(android.R.id.tabhost);
		await(() -> "粉丝(12)".equals(tab(tabs, 2)));
		assertEquals("好友(0)", tab(tabs, 0));
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		AppStart.idle();
		OverListView fans = await(() -> (OverListView) relations.findViewById(ViewIds.ls_relation));
		ListView list = fans.getListView();
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// the user scrolls to the end and pulls up: the last two, and no more
		list.setSelection(9);
		AppStart.idle();
		AppStart.drag(fans, 400, 40);
		await(() -> list.getAdapter().getCount() == 12);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// a fan's profile: follow back; on return the counts reload
		list.setSelection(0);
		AppStart.idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		ContactActivity contact = await(ContactActivity.class);
		assertEquals(6, contact.getIntent().getIntExtra("type", 0));
		View follow = contact.findViewById(ViewIds.btn_follow);
		// shown, and the server's profile has come (it sets the follow state again)
		await(() -> follow.isShown() && contact.findViewById(ViewIds.title_progress).getVisibility() == View.GONE);
		follow.performClick();
		await(() -> "取消关注".equals(((TextView) follow).getText().toString()));
		contact.onBackPressed();
		await(RelationActivity.class);
		await(() -> "好友(1)".equals(tab(tabs, 0)) && "关注(1)".equals(tab(tabs, 1)));
		// a pull while the server is unreachable fails; the next pull loads again (a new, empty server)
		StandInServer.stop();
		AppStart.drag(fans, 40, 600);
		Instant failed = Instant.now().plusSeconds(2);
		await(() -> Instant.now().isAfter(failed));
		StandInServer.start();
		AppStart.drag(fans, 40, 600);
		await(() -> "粉丝(0)".equals(tab(tabs, 2)));
	}

	private static String tab(TabHost tabs, int i) {
		return ((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(ViewIds.tv_tab)).getText().toString();
	}
}
