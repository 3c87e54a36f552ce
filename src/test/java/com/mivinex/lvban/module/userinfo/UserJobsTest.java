package com.mivinex.lvban.module.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mivinex.lvban.AppStart.text;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.lvban.AppStart;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.widget.DragGridView;
import com.mivinex.lvban.auth.LoginActivity;
import com.mivinex.lvban.main.HomeActivity;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.module.match.OtherUser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import stubs.server.StandInTest;

/**
 * Own profile, profile editing, password, blacklist and image viewer (J66-J71) from the
 * program's start against the stand-in; other users are second clients of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest extends StandInTest.Fresh {

	// the users the app signs in as have ASCII names: the login screen checks the e-mail's form

	/** The profile with its album, the viewer paging through it, an edit saved through the server. */
	@Test
	public void profileViewerAndEdit() throws Exception {
		String email;
		long uid;
		try (OtherUser me = new OtherUser("aming", 1)) {
			me.profile();
			email = me.email;
			uid = me.uid;
		}
		MainActivity main = AppStart.signIn(email, "123456");
		Activity profile = prefsRow(main, ViewIds.ly_userinfo);
		AppStart.await(() -> "aming".equals(text(profile, ViewIds.title_text)));
		assertEquals(View.VISIBLE, profile.findViewById(ViewIds.ly_album).getVisibility());

		// the viewer: head photo first, then the album photo; the full image is fetched
		AppStart.click(profile, ViewIds.iv_photo);
		ImageDetailActivity viewer = AppStart.await(ImageDetailActivity.class);
		assertEquals("1/2", text(viewer, ViewIds.title_text));
		AppStart.swipe(viewer.findViewById(ViewIds.view_pager));
		assertEquals("2/2", text(viewer, ViewIds.title_text));
		String album = "http://server.example/res/album/" + uid + ".png";
		AppStart.await(() -> viewer.albumLoader.originalFile(album).length() > 0);
		viewer.finish();
		AppStart.await(UserActivity.class);

		AppStart.click(profile, ViewIds.title_btn_right);
		EditActivity edit = AppStart.await(EditActivity.class);
		AppStart.type(edit, ViewIds.ed_nickname, "明明");
		AppStart.type(edit, ViewIds.ed_height, "181");
		AppStart.type(edit, ViewIds.ed_hobby, "摄影");
		AppStart.type(edit, ViewIds.ed_place, "大理");
		AppStart.type(edit, ViewIds.ed_note, "你好");
		// career picker: a career and a free job text
		AppStart.click(edit, ViewIds.ly_job);
		CareerActivity career = AppStart.await(CareerActivity.class);
		ListView careers = (ListView) career.findViewById(ViewIds.ls_career);
		View finance = AppStart.await(() -> row(careers, ViewIds.tv_career, "金融"));
		careers.performItemClick(finance, careers.getPositionForView(finance), 0);
		AppStart.type(career, ViewIds.ed_job, "分析师");
		AppStart.click(career, ViewIds.title_imbtn_left);
		AppStart.await(() -> AppStart.top() == edit && "分析师".equals(text(edit, ViewIds.tv_job)));
		// a photo from the gallery, cropped, uploaded into the album
		DragGridView grid = (DragGridView) edit.findViewById(ViewIds.ly_grid_album);
		grid.getChildAt(2).findViewById(ViewIds.iv_album).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		AppStart.idle();
		Intent pick = AppStart.outside(Intent.ACTION_PICK);
		File picked = new File(edit.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), png());
		AppStart.answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = AppStart.outside("com.android.camera.action.CROP");
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), png());
		AppStart.answer(crop, Activity.RESULT_OK, null);
		AppStart.await(() -> grid.getAdapter().getCount() == 4);
		String uploaded = (String) grid.getAdapter().getItem(2);
		assertTrue(uploaded, uploaded.startsWith("http://upload.example/files/"));
		// the new photo is held and dragged onto the head photo's cell: they swap. The grid sets
		// the cell's move animation from its timer thread, which a device runs when it draws;
		// Robolectric runs animations only from the main thread, so the test hands it over.
		View cell = grid.getChildAt(2), head = grid.getChildAt(0);
		String oldHead = (String) grid.getAdapter().getItem(0);
		touch(grid, MotionEvent.ACTION_DOWN, cell);
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 2, 2);
		ShadowView.setUseRealViewAnimations(true);
		try {
			touch(grid, MotionEvent.ACTION_MOVE, head);
			AppStart.await(() -> head.getAnimation() != null);
		} finally {
			ShadowView.setUseRealViewAnimations(false);
		}
		// the timer thread gives the animation its listener just after the animation itself
		AppStart.await(() -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
				.noneMatch(f -> f.getClassName().endsWith(".DragMoveTask")));
		head.setAnimation(head.getAnimation());
		AppStart.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return uploaded.equals(grid.getAdapter().getItem(0));
		});
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
		AppStart.click(edit, ViewIds.title_btn_right);
		AppStart.await(() -> AppStart.top() == profile && "明明".equals(text(profile, ViewIds.title_text)));

		JSONObject saved = AppStart.post("http://server.example/doc/contact/getUserInfoById", 1285,
				new JSONObject().put("UID", uid).put("Version", 0).put("SelfId", 0)).getJSONObject("Data");
		assertEquals("明明", saved.getString("nickName"));
		assertEquals(181, saved.getInt("height"));
		assertEquals("分析师", saved.getString("job"));
		assertEquals(202, saved.getInt("industryId"));
		assertEquals("摄影", saved.getString("hobby"));
		assertEquals("大理", saved.getString("location"));
		assertEquals("你好", saved.getString("sign"));
		assertEquals(uploaded, saved.getString("avatar"));
		assertEquals(album, saved.getJSONArray("imageUrls").getString(0));
		assertEquals(oldHead, saved.getJSONArray("imageUrls").getString(1));
		assertEquals(2, saved.getJSONArray("imageUrls").length());
	}

	/** A height too large for an int: the hint when the field loses focus and again on save; the screen stays. */
	@Test
	public void heightTooLarge() throws Exception {
		MainActivity main = AppStart.signIn(AppStart.newUser("tall", "123456"), "123456");
		Activity profile = prefsRow(main, ViewIds.ly_userinfo);
		AppStart.await(() -> "tall".equals(text(profile, ViewIds.title_text)));
		AppStart.click(profile, ViewIds.title_btn_right);
		EditActivity edit = AppStart.await(EditActivity.class);
		String hint = edit.getString(StringIds.user_hint_height_edit);
		edit.findViewById(ViewIds.ed_height).requestFocus();
		AppStart.type(edit, ViewIds.ed_height, "99999999999");
		edit.findViewById(ViewIds.ed_hobby).requestFocus();
		AppStart.idle();
		assertEquals(hint, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		AppStart.click(edit, ViewIds.title_btn_right);
		assertEquals(hint, ShadowToast.getTextOfLatestToast());
		assertEquals(edit, AppStart.top());
	}

	/** The blacklist synced from the server, a report, an unblock; a new password signs in. */
	@Test
	public void blacklistAndPassword() throws Exception {
		String email;
		long uid;
		try (OtherUser me = new OtherUser("aqiang", 1); OtherUser pest = new OtherUser("讨厌鬼", 2)) {
			me.block(pest.uid);
			email = me.email;
			uid = me.uid;
		}
		MainActivity main = AppStart.signIn(email, "123456");
		Activity blacklist = prefsRow(main, ViewIds.tv_blacklist);
		ListView rows = (ListView) blacklist.findViewById(ViewIds.ls_contacts);
		View row = AppStart.await(() -> row(rows, ViewIds.tv_nickname, "讨厌鬼"));
		rows.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(ViewIds.ly_op).getVisibility());
		row.findViewById(ViewIds.tv_report).performClick();
		AppStart.await(() -> "举报操作成功".equals(ShadowToast.getTextOfLatestToast()));
		rows.performItemClick(row, 0, 0);
		row.findViewById(ViewIds.tv_revert).performClick();
		AppStart.await(() -> rows.getAdapter().getCount() == 0);
		assertEquals("取消黑名单操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppStart.post("http://server.example/doc/contact/getBlacklist", 1286,
				new JSONObject().put("UID", uid)).getJSONArray("Data").length());
		blacklist.finish();

		Activity passwd = prefsRow(AppStart.await(MainActivity.class), ViewIds.tv_passwd);
		AppStart.type(passwd, ViewIds.ed_old_passwd, "123456");
		AppStart.type(passwd, ViewIds.ed_new_passwd, "abcdef");
		AppStart.type(passwd, ViewIds.ed_passwd_again, "abcdef");
		AppStart.click(passwd, ViewIds.title_btn_right);
		main = AppStart.await(MainActivity.class);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// signed out, the new password signs in
		AppStart.click(main, ViewIds.ly_logout);
		ShadowDialog.getLatestDialog().findViewById(ViewIds.lb_dlg_btn_fst).performClick();
		AppStart.click(AppStart.await(HomeActivity.class), ViewIds.btn_tologin);
		Activity login = AppStart.await(LoginActivity.class);
		AppStart.type(login, ViewIds.ed_account, email);
		AppStart.type(login, ViewIds.ed_password, "abcdef");
		AppStart.click(login, ViewIds.btn_login);
		AppStart.await(MainActivity.class);
	}

	/** A small PNG, as a gallery or the crop screen hands it over. */
	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Main screen → settings tab → the row; returns the screen it opens. */
	static Activity prefsRow(MainActivity main, int rowId) {
		AppStart.tab(main, 3);
		AppStart.click(main, rowId);
		return AppStart.await(() -> AppStart.top() != main ? AppStart.top() : null);
	}

	/** The shown row whose view with the id has the text, or null. */
	static View row(ListView list, int id, String text) {
		AppStart.idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** A finger on the middle of the cell. */
	static void touch(DragGridView grid, int action, View cell) {
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell.getLeft() + cell.getWidth() / 2f,
				cell.getTop() + cell.getHeight() / 2f, 0));
		AppStart.idle();
	}
}
