package com.mivinex.lvban.module.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mivinex.lvban.AppStart;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.module.alipay.RechargeDialog;
import com.mivinex.lvban.module.match.OtherUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInTest;

/**
 * 一见钟情 (J49-J55) from the program's start; eight women (other clients of the stand-in) are the
 * candidates of a man.
 */
@RunWith(RobolectricTestRunner.class)
public class FsJobsTest extends StandInTest {

	@BeforeClass
	public static void candidates() throws Exception {
		for (int i = 1; i <= 8; i++) {
			new OtherUser("花" + i, 2).close();
		}
	}

	/** The intro from the title menu; a profile without album photos: 激活 shows the matching tip, and 实用秘笈 the tips page. */
	@Test
	public void activationTipsWhenProfileIncomplete() throws Exception {
		MainActivity main = AppStart.signIn(AppStart.newUser("lack", "123456"), "123456");
		Activity fs = openFs(main);
		// the title menu's 功能介绍 (J55)
		AppStart.click(fs, ViewIds.title_imbtn_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(ViewIds.tv_fs_intro).performClick();
		AppStart.idle();
		AppStart.click(AppStart.await(FSIntroActivity.class), ViewIds.title_imbtn_left);
		AppStart.await(FSMainActivity.class);
		AppStart.click(fs, ViewIds.btn_fs_active);
		Dialog tips = AppStart.await(() -> showing());
		assertEquals("请先上传相册照片", ((TextView) tips.findViewById(ViewIds.fs_dlg_message)).getText().toString());
		tips.findViewById(ViewIds.fs_dlg_btn_sec).performClick();
		Activity page = AppStart.await(FSTipsActivity.class);
		assertEquals(View.VISIBLE, page.findViewById(ViewIds.btn_edit).getVisibility());
	}

	/** Activation, candidates, 换一批, likes with their countdown, RC 2, a guess round, the notices. */
	@Test
	public void likesGuessAndNotices() throws Exception {
		OtherUser me = new OtherUser("me", 1).profile();
		me.close();
		MainActivity main = AppStart.signIn(me.email, "123456");
		Activity fs = openFs(main);
		assertEquals(View.VISIBLE, fs.findViewById(ViewIds.ly_fs_launcher).getVisibility());
		AppStart.click(fs, ViewIds.btn_fs_active);
		ListView list = (ListView) fs.findViewById(ViewIds.ls_fs_list);
		List<String> first = AppStart.await(() -> names(list, 6));
		assertEquals(View.GONE, fs.findViewById(ViewIds.ly_fs_launcher).getVisibility());
		AppStart.click(fs, ViewIds.btn_fs_refresh);
		assertNotEquals(first, AppStart.await(() -> {
			List<String> now = names(list, 6);
			return now != null && !now.equals(first) ? now : null;
		}));

		// a like from the profile page: the first after signing in shows the fs_action note
		list.performItemClick(row(list, 1), 1, 1);
		Activity profile = AppStart.await(FSContactActivity.class);
		assertEquals("一见钟情", ((TextView) profile.findViewById(ViewIds.btn_chat)).getText().toString());
		AppStart.click(profile, ViewIds.btn_chat);
		Dialog note = AppStart.await(() -> showing());
		note.findViewById(ViewIds.fs_dlg_btn_fst).performClick();
		// two more from the hearts (the second after the note passes without a word); the fourth
		// of the day needs coins: the recharge prompt
		like(list, 2);
		like(list, 3);
		AppStart.await(() -> "你发起的一见钟情成功".equals(ShadowToast.getTextOfLatestToast()));
		like(list, 4);
		Dialog pay = AppStart.await(() -> showing() instanceof RechargeDialog ? showing() : null);
		pay.onBackPressed();

		// my likes: three, each counting down from 24 hours
		AppStart.click(fs, ViewIds.btn_like);
		Activity likes = AppStart.await(FSLikeActivity.class);
		ListView liked = (ListView) likes.findViewById(android.R.id.list);
		AppStart.await(() -> liked.getCount() == 3);
		for (int i = 0; i < 3; i++) {
			String[] left = ((TextView) row(liked, i).findViewById(ViewIds.tv_fs_time)).getText().toString()
					.split(" : ");
			int seconds = Integer.parseInt(left[0]) * 3600 + Integer.parseInt(left[1]) * 60 + Integer.parseInt(left[2]);
			assertTrue(String.join(":", left), seconds > 23 * 3600 && seconds <= 24 * 3600);
		}
		AppStart.click(likes, ViewIds.title_imbtn_left);
		AppStart.click(fs, ViewIds.title_imbtn_left);

		// a woman likes me: her notice in the messages tab leads to the guess round
		OtherUser her = new OtherUser("她", 2);
		her.close();
		long lid = OtherUser.post("http://server.example/doc/love/fallInLove.json", new JSONObject().put("FID", 2051)
				.put("UID", her.uid).put("GENDER", 2).put("TOUID", me.uid)).getLong("LID");
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(1).performClick();
		ListView contacts = AppStart.await(() -> (ListView) main.findViewById(ViewIds.ls_contacts));
		int at = AppStart.await(() -> index(contacts, "一见钟情"));
		contacts.performItemClick(contacts.getChildAt(at), at, contacts.getItemIdAtPosition(at));
		AppStart.idle();
		Activity notices = AppStart.await(FSNotifyActivity.class);
		ListView noticeList = (ListView) notices.findViewById(android.R.id.list);
		View notice = AppStart.await(() -> noticeList.getChildAt(0));
		noticeList.performItemClick(notice, 0, noticeList.getItemIdAtPosition(0));
		AppStart.idle();
		Activity guess = AppStart.await(FSGuessActivity.class);
		ListView guessList = (ListView) guess.findViewById(ViewIds.ls_guess);
		int mine = AppStart.await(() -> {
			for (int i = 0; i < guessList.getCount(); i++) {
				if ("她".equals(((FriendRecord) guessList.getItemAtPosition(i)).nickname)) {
					return i;
				}
			}
			return null;
		});
		like(guessList, mine);
		AppStart.await(() -> matched(her.uid, lid));

		// back at the notices: 清空
		AppStart.click(guess, ViewIds.imbtn_guess_close);
		AppStart.click(AppStart.await(FSMainActivity.class), ViewIds.title_imbtn_left);
		AppStart.await(() -> AppStart.top() == notices);
		AppStart.click(notices, ViewIds.title_imbtn_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(ViewIds.tv_fs_clear).performClick();
		AppStart.await(() -> noticeList.getCount() == 0);
	}

	// ---------------------------------------------------------------- the user

	/** Discovery tab, 一见钟情. */
	private static Activity openFs(MainActivity main) {
		AppStart.tab(main, 2);
		AppStart.click(main, ViewIds.tv_fs);
		return AppStart.await(FSMainActivity.class);
	}

	private static void like(ListView list, int position) {
		row(list, position).findViewById(ViewIds.im_fs_like).performClick();
		AppStart.idle();
	}

	private static View row(ListView list, int position) {
		list.setSelection(position);
		AppStart.idle();
		return AppStart.await(() -> list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	/** The latest fs dialog showing (the main screen's resource update prompt may come at any time). */
	private static Dialog showing() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && !(shown.get(i).getOwnerActivity() instanceof MainActivity)) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The candidates' names once the list (header, rows, footer) holds the count, else null. */
	private static List<String> names(ListView list, int count) {
		if (list.getCount() != count + 2) {
			return null;
		}
		List<String> names = new ArrayList<>();
		for (int i = 1; i <= count; i++) {
			names.add(((FriendRecord) list.getItemAtPosition(i)).nickname);
		}
		return names;
	}

	/** The position of the row showing the nickname, or null. */
	private static Integer index(ListView list, String nickname) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View name = list.getChildAt(i).findViewById(ViewIds.tv_nickname);
			if (name instanceof TextView && nickname.equals(((TextView) name).getText().toString())) {
				return list.getFirstVisiblePosition() + i;
			}
		}
		return null;
	}

	/** Whether the server has the like matched (MyLovers of the liker, as another client asks). */
	private static boolean matched(long liker, long lid) {
		try {
			JSONArray data = OtherUser.post("http://server.example/doc/love/MyLovers.json",
					new JSONObject().put("FID", 2055).put("UID", liker).put("TMS", 0)).getJSONArray("DATA");
			for (int i = 0; i < data.length(); i++) {
				if (data.getJSONObject(i).getLong("LID") == lid && data.getJSONObject(i).getInt("STATUS") == 1) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
