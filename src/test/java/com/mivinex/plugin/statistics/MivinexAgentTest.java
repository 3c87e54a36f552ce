package com.mivinex.plugin.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.mivinex.lvban.AppStart;
import com.mivinex.plugin.statistics.common.StatisticsConfig;
import com.mivinex.plugin.statistics.message.UploadConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StatisticsEndpoints;
import stubs.server.StandInTest;

/** J72-J74: statistics records cached and uploaded, crash reports, the app update. */
@RunWith(RobolectricTestRunner.class)
public class MivinexAgentTest extends StandInTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void sessionsAndEventsAreCachedThenUploaded() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		MivinexAgent.loadSessionTimeout(screen);
		resume(screen);
		MivinexAgent.trackPage(screen, "register_btn_click");
		await(() -> records("event") == 1);
		pause(screen, 1);
		resume(screen); // back within the session timeout: the same session goes on
		pause(screen, 2);

		MivinexAgent.startUploadThread(screen);
		await(() -> !cache("detail").exists() && !cache("event").exists());
		JSONArray events = StatisticsEndpoints.received(store, "/statistics/event.json");
		assertEquals("register_btn_click", events.getJSONObject(events.length() - 1).getString("EID"));
		JSONArray sessions = StatisticsEndpoints.received(store, "/statistics/oprdetail.json");
		assertEquals(2, sessions.length());
		JSONObject first = sessions.getJSONObject(0);
		assertEquals(32, first.getString("SID").length());
		assertEquals(first.getString("SID"), sessions.getJSONObject(1).getString("SID"));
		// the times and the duration come from separate clock reads: they may differ by a millisecond
		assertEquals(first.getLong("SET") - first.getLong("SST"), Long.parseLong(first.getString("DRT")), 2);
		assertEquals(1, StatisticsEndpoints.received(store, "/statistics/init.json").length());
	}

	@Test
	public void crashIsCachedThenUploaded() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			MivinexAgent.init(app);
			Thread crashing = new Thread(new Runnable() {
				@Override
				public void run() {
					throw new IllegalStateException("boom");
				}
			});
			crashing.start();
			crashing.join();
			assertEquals(1, records("error"));
			MivinexAgent.startUploadThread(app);
			await(() -> !cache("error").exists());
			JSONArray errors = StatisticsEndpoints.received(store, "/statistics/error.json");
			JSONObject crash = errors.getJSONObject(errors.length() - 1);
			assertEquals("boom", crash.getString("MSG"));
			assertEquals(IllegalStateException.class.getName(), crash.getString("EXC"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void updateIsOfferedShownAndDownloaded() throws Exception {
		store.offerUpdate(2, "2.0", false, "修复若干问题");
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		UploadConfig offer = MivinexAgent.getUpdateInfo(app);
		assertEquals("2.0", offer.url);
		MivinexAgent.endPage(screen, "");
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(findText(dialog.getWindow().getDecorView(), "升级版本: 2.0") != null);

		findText(dialog.getWindow().getDecorView(), "现在更新").performClick();
		UpdateDialogManager manager = UpdateDialogManager.getInstance();
		manager.downloadThread.join(10000);
		// the completed download would start the installer and exit the process
		manager.handler.removeCallbacksAndMessages(null);
		File apk = new File(manager.apkDir + UpdateDialogManager.buildFileName());
		assertEquals(apk.getPath(), manager.apkPath);
		assertTrue(apk.length() > 0);
		assertEquals(offer.type, apk.length());
	}

	private static void resume(Context screen) throws Exception {
		final long now = System.currentTimeMillis();
		MivinexAgent.onResume(screen);
		await(() -> MivinexAgent.resumeTime >= now);
	}

	private static void pause(Context screen, final int sessions) throws Exception {
		MivinexAgent.onPause(screen);
		await(() -> records("detail") == sessions);
	}

	private static File cache(String name) {
		return new File(StatisticsConfig.logDir + RuntimeEnvironment.getApplication().getPackageName(), name);
	}

	private static int records(String name) throws Exception {
		File file = cache(name);
		return file.exists() && file.length() > 0
				? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).length() : 0;
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // also runs the agent's delayed work
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	private static View findText(View view, String text) {
		return AppStart.find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}
}
