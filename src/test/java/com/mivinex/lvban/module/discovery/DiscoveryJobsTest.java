package com.mivinex.lvban.module.discovery;

import static com.mivinex.lvban.AppStart.await;
import static com.mivinex.lvban.AppStart.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.lvban.AppStart;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.module.date.DateListActivity;
import com.mivinex.lvban.module.fs.FSMainActivity;
import com.mivinex.lvban.module.games.GameDetailActivity;
import com.mivinex.lvban.module.games.GameListActivity;
import com.mivinex.lvban.module.match.ContactActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInTest;

/** Discovery tab, survey, games list and detail, game download and launch, from the app's start (J44-J48): one run of the app, restarted once. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest extends StandInTest {

	@Test
	public void entriesSurveyGamesAndTheGameList() throws Exception {
		long her = AppStart.post("http://server.example/doc/account/register", 1537, new JSONObject()
				.put("Input", "her" + System.nanoTime() + "@server.example").put("InputType", 0).put("PWD", "x")
				.put("Name", "她").put("Gender", 2).put("BDay", "1995-01-01")).getJSONObject("Data").getLong("Uid");
		MainActivity main = discovery(AppStart.signIn(AppStart.newUser("survey", "123456"), "123456"));
		click(main, ViewIds.tv_date);
		await(DateListActivity.class).finish();
		click(await(MainActivity.class), ViewIds.tv_fs);
		await(FSMainActivity.class).finish();
		await(MainActivity.class);
		TextView survey = (TextView) main.findViewById(ViewIds.tv_survey);
		await(() -> "旅行性格小测试".equals(survey.getText().toString()));
		survey.performClick();
		SurveyActivity page = await(SurveyActivity.class);
		WebView web = (WebView) page.findViewById(ViewIds.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		long me = page.getIntent().getLongExtra("uid", 0);
		assertEquals("http://server.example/survey/1.html?uid=" + me + "&gender=1&type=1", url);
		// the page's answer calls clientInterface.viewContact(id, msg)
		Matcher call = Pattern.compile("viewContact\\((\\d+),'([^']*)'\\)").matcher(get(url));
		call.find();
		assertEquals(String.valueOf(her), call.group(1));
		SurveyJsBridge bridge = (SurveyJsBridge) shadowOf(web).getJavascriptInterface("clientInterface");
		// an earlier notice, for another user, still shows: the page's call replaces its message and button
		AppStart.fromWebView(() -> bridge.viewContact(String.valueOf(me), "早先的通知"));
		AppStart.fromWebView(() -> bridge.viewContact(call.group(1), call.group(2)));
		assertEquals(call.group(2), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ViewIds.lb_dlg_message));
		ShadowDialog.getLatestDialog().findViewById(ViewIds.lb_dlg_btn_fst).performClick();
		ContactActivity contact = await(ContactActivity.class);
		assertEquals(her, contact.getIntent().getLongExtra("id", 0));
		assertEquals(5, contact.getIntent().getIntExtra("type", 0));
		contact.finish();
		await(MainActivity.class);
		// three games: shown in the tab; a row opens the detail
		ListView games = (ListView) main.findViewById(ViewIds.ls_game);
		await(() -> games.getAdapter() != null && games.getAdapter().getCount() == 3);
		assertEquals(View.GONE, main.findViewById(ViewIds.tv_game).getVisibility());
		AppStart.idle();
		assertEquals("旅途消消乐", text(games.getChildAt(0), ViewIds.tv_game_title));
		// its download button: the APK handed to DownloadManager, the download reported to the server
		games.getChildAt(0).findViewById(ViewIds.btn_game_download).performClick();
		DownloadManager.Request apk = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
		assertEquals("http://server.example/res/game/1.apk", shadowOf(apk).getUri().toString());
		await(() -> players(0) == 1);
		games.performItemClick(games.getChildAt(0), 0, 0);
		GameDetailActivity detail = await(GameDetailActivity.class);
		await(() -> text(detail.getWindow().getDecorView(), ViewIds.tv_game_developer).contains("旅途游戏工作室"));
		assertEquals("下载", text(detail.getWindow().getDecorView(), ViewIds.btn_game_download));
		// installed meanwhile: back in the tab its row offers 打开, which launches the game
		String pkg = "com.example.game.travelmatch";
		ComponentName game = new ComponentName(pkg, pkg + ".MainActivity");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(game);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(game, launcher());
		detail.onBackPressed();
		await(MainActivity.class);
		View open = await(() -> games.getChildAt(0).findViewById(ViewIds.btn_game_open).isShown()
				? games.getChildAt(0).findViewById(ViewIds.btn_game_open) : null);
		open.performClick();
		AppStart.idle();
		assertEquals(game, AppStart.outside(Intent.ACTION_MAIN).getComponent());
		// the third game is taken off; its row, still shown, opens a detail that closes
		store.removeGame(3);
		games.performItemClick(games.getChildAt(2), 2, 2);
		await(() -> "该游戏已下架".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(main, await(MainActivity.class));
		assertEquals("GameDetailActivity", AppStart.reached.get(AppStart.reached.size() - 1));
		// five games: the tab shows only the entry to the list
		store.addGame("新游戏甲");
		store.addGame("新游戏乙");
		store.addGame("新游戏丙");
		AppStart.launch();
		MainActivity again = discovery(await(MainActivity.class));
		View entry = again.findViewById(ViewIds.tv_game);
		await(() -> entry.getVisibility() == View.VISIBLE && again.findViewById(ViewIds.ls_game).getVisibility() == View.GONE);
		entry.performClick();
		GameListActivity list = await(GameListActivity.class);
		ListView rows = (ListView) list.findViewById(ViewIds.ls_game);
		assertEquals(5, rows.getAdapter().getCount());
		AppStart.idle();
		rows.performItemClick(rows.getChildAt(4), 4, 4);
		GameDetailActivity last = await(GameDetailActivity.class);
		await(() -> "新游戏丙".equals(text(last.getWindow().getDecorView(), ViewIds.tv_game_title)));
	}

	private static MainActivity discovery(MainActivity main) {
		AppStart.tab(main, 2);
		return main;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Players of the catalogue's game at the index, as another client reads the list. */
	private static int players(int index) {
		try {
			return AppStart.post("http://api.server.example/doc/game/games.json", 3329, new JSONObject())
					.getJSONArray("Data").getJSONObject(index).getInt("Num");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static IntentFilter launcher() {
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		return f;
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
