package com.mivinex.lvban.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.lvban.AppStart;
import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.database.BlacklistDbHelper;
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.main.MainModel;
import com.mivinex.lvban.module.match.OtherUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StandInTest;

/**
 * Chat jobs (J31-J40, rewards) and the TCP link they come over (J10) from the program's start
 * against the stand-in; the other user is a second client of the stand-in ({@link Peer}).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends StandInTest.Fresh {

	/** Greeting, reply, the conversation in the list with its unread count, notification, live text. */
	@Test
	public void textConversation() throws Exception {
		String me = AppStart.newUser("me", "123456");
		try (Peer peer = new Peer("peer")) {
			MainActivity main = AppStart.signIn(me, "123456");
			long self = MainModel.getInstance(main).getCurrentAccount().userId;
			peer.sendText(self, "你好");
			// a first message from someone new is a greeting: the list shows the greetings row
			AppStart.tab(main, 1);
			Activity strangers = open(main, "有1人和你打招呼");
			assertEquals("StrangersActivity", strangers.getClass().getSimpleName());
			ChatActivity chat = (ChatActivity) open(strangers, peer.name);
			AppStart.await(() -> shown(chat, "你好"));
			AppStart.type(chat, ViewIds.ed_message, "你好呀");
			AppStart.click(chat, ViewIds.btn_send);
			assertEquals("你好呀", peer.receive().getString("Content"));
			// a message to an open chat shows in it
			peer.sendText(self, "在吗");
			AppStart.await(() -> shown(chat, "在吗"));
			// with the chat closed: a notification and an unread count in the messages tab
			chat.onBackPressed();
			AppStart.await(() -> AppStart.top() instanceof MainActivity && !(AppStart.top() instanceof ChatActivity));
			peer.sendText(self, "还在吗");
			NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			AppStart.await(() -> shadowOf(nm).getNotification(10));
			View row = AppStart.await(() -> row(main, "peer"));
			assertEquals("1", ((TextView) row.findViewById(ViewIds.tv_count)).getText().toString());
			assertEquals("还在吗", ((TextView) row.findViewById(ViewIds.tv_message)).getText().toString());
		}
	}

	/** A camera photo and a voice clip are sent (file uploaded, URL relayed); the peer's arrive. */
	@Test
	public void imageAndVoice() throws Exception {
		String me = AppStart.newUser("me", "123456");
		try (Peer peer = new Peer("peer")) {
			MainActivity main = AppStart.signIn(me, "123456");
			long self = MainModel.getInstance(main).getCurrentAccount().userId;
			ChatActivity chat = chatWith(main, peer, self);
			AppStart.click(chat, ViewIds.imbtn_input_plus);
			popup(ViewIds.tv_pop_camera);
			Intent camera = AppStart.outside(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.write(new File(photo.getPath()).toPath(), png());
			AppStart.answer(camera, Activity.RESULT_OK, null);
			JSONObject image = peer.receive();
			assertEquals(1, image.getInt("Type"));
			assertTrue(image.getString("Content"), image.getString("Content").endsWith("_s.jpg"));
			// hold the talk button, speak two seconds, let go
			AppStart.click(chat, ViewIds.imbtn_input_switcher);
			View talk = chat.findViewById(ViewIds.btn_talk);
			touch(talk, MotionEvent.ACTION_DOWN);
			Field f = ChatActivity.class.getDeclaredField("recordFile");
			f.setAccessible(true);
			File clip = (File) f.get(chat);
			Files.write(clip.toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
			touch(talk, MotionEvent.ACTION_UP);
			JSONObject voice = peer.receive();
			assertEquals(2, voice.getInt("Type"));
			assertTrue(voice.getString("Content"), voice.getString("Content").startsWith("http://"));
			// the peer's picture and voice clip arrive in the open chat
			peer.send(self, 1, "/sdcard/p.png");
			peer.upload(png(), "p.png");
			AppStart.await(() -> bubbles(chat, ViewIds.iv_message) == 2); // the user's own picture and the peer's
			peer.send(self, 2, "/sdcard/v.amr");
			peer.upload("#!AMR\n".getBytes(StandardCharsets.US_ASCII), "v.amr");
			AppStart.await(() -> shown(chat, "1\"\u3000"));
		}
	}

	/** Pull-down history, emoticons, a warning word, a failed send and its resend. */
	@Test
	public void historyEmoticonsWarningAndResend() throws Exception {
		String me = AppStart.newUser("me", "123456");
		try (Peer peer = new Peer("peer")) {
			MainActivity main = AppStart.signIn(me, "123456");
			long self = MainModel.getInstance(main).getCurrentAccount().userId;
			ChatActivity chat = chatWith(main, peer, self);
			AppStart.type(chat, ViewIds.ed_message, "好");
			AppStart.click(chat, ViewIds.btn_send);
			peer.receive();
			for (int i = 1; i <= 12; i++) {
				peer.sendText(self, "第" + i + "条");
			}
			AppStart.await(() -> shown(chat, "第12条"));
			// reopened, the chat shows the newest ten; pulling down at the top loads the older ones
			chat.onBackPressed();
			ChatActivity again = (ChatActivity) open(AppStart.await(MainActivity.class), "peer");
			assertEquals(10, again.messageAdapter.getCount());
			ListView list = (ListView) again.findViewById(ViewIds.ls_message);
			list.setSelection(0);
			AppStart.idle();
			pull(list);
			AppStart.await(() -> again.messageAdapter.getCount() > 10);
			// an emoticon from the panel goes into the text and is sent as its name
			AppStart.click(again, ViewIds.imbtn_input_plus);
			popup(ViewIds.tv_pop_emotion);
			GridView page = (GridView) ((ViewGroup) again.findViewById(ViewIds.expressions)).getChildAt(0);
			page.performItemClick(page.getChildAt(0), 0, 0);
			AppStart.click(again, ViewIds.btn_send);
			assertEquals("[微笑]", peer.receive().getString("Content"));
			assertTrue(AppStart.await(() -> rendered(again, "[微笑]")));
			// a warning word stays on the device with the warning
			String warning = again.getString(com.mivinex.lvban.StringIds.chat_warning_words).split(",")[0];
			AppStart.type(again, ViewIds.ed_message, "加" + warning);
			AppStart.click(again, ViewIds.btn_send);
			AppStart.await(() -> bubbles(again, ViewIds.tv_remind) == 1);
			// without a network the send fails and shows the warning icon; a tap resends it
			ShadowConnectivityManager net = shadowOf((ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkInfo up = ((ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			net.setActiveNetworkInfo(null);
			AppStart.type(again, ViewIds.ed_message, "重发");
			AppStart.click(again, ViewIds.btn_send);
			View warn = AppStart.await(() -> visible(again, ViewIds.iv_warning));
			net.setActiveNetworkInfo(up);
			warn.performClick();
			assertEquals("重发", peer.receive().getString("Content"));
			AppStart.await(() -> visible(again, ViewIds.iv_warning) == null);
		}
	}

	/** The chat's title menu: clear history, report (blocks and closes), blacklist, delete. */
	@Test
	public void chatMenu() throws Exception {
		String me = AppStart.newUser("me", "123456");
		try (Peer peer = new Peer("peer"); Peer other = new Peer("other")) {
			MainActivity main = AppStart.signIn(me, "123456");
			long self = MainModel.getInstance(main).getCurrentAccount().userId;
			ChatActivity chat = chatWith(main, peer, self);
			AppStart.click(chat, ViewIds.title_imbtn_right);
			popup(ViewIds.tv_chat_clear);
			assertEquals(0, chat.messageAdapter.getCount());
			// report: a reason, the confirmation, then the peer is blocked locally and the chat closes
			AppStart.click(chat, ViewIds.title_imbtn_right);
			popup(ViewIds.tv_chat_report);
			AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
			reasons.getListView().performItemClick(null, 0, 0);
			AppStart.idle();
			confirm();
			AppStart.await(() -> chat.isFinishing());
			assertTrue(blacklisted(main, peer.uid, self));
			// blacklist: the server takes it (SetBlackList, FID 269) and the chat closes
			ChatActivity second = chatWith(AppStart.await(MainActivity.class), other, self);
			AppStart.click(second, ViewIds.title_imbtn_right);
			popup(ViewIds.tv_chat_block);
			AppStart.await(() -> second.isFinishing());
			assertTrue(blacklisted(main, other.uid, self));
		}
		try (Peer third = new Peer("third")) {
			MainActivity main = AppStart.await(MainActivity.class);
			long self = MainModel.getInstance(main).getCurrentAccount().userId;
			ChatActivity chat = chatWith(main, third, self);
			// a reply takes the conversation out of the greetings (which go when the last one is closed)
			AppStart.type(chat, ViewIds.ed_message, "好");
			AppStart.click(chat, ViewIds.btn_send);
			third.receive();
			AppStart.click(chat, ViewIds.title_imbtn_right);
			popup(ViewIds.tv_chat_delete);
			confirm();
			AppStart.await(() -> chat.isFinishing());
			assertEquals(null, ChatModel.getInstance(main).getContact(third.uid, self));
		}
	}

	/**
	 * J10: started again while signed in, the app links from the saved session (the main screen
	 * at once, the peer's message arrives); a session the server ends is signed in again.
	 */
	@Test
	public void theLinkFromASavedSessionAndAfterTheSessionEnds() throws Exception {
		String me = AppStart.newUser("me", "123456");
		try (Peer peer = new Peer("peer")) {
			long self = MainModel.getInstance(AppStart.signIn(me, "123456")).getCurrentAccount().userId;
			AppStart.launch();
			ChatActivity chat = chatWith(AppStart.await(MainActivity.class), peer, self);
			store.endSession(me);
			peer.sendText(self, "在吗");
			AppStart.await(() -> shown(chat, "在吗"));
		}
	}

	/** The rewards secretary lists the new user's reward; claiming it marks it claimed. */
	@Test
	public void claimReward() throws Exception {
		Activity rewards = openRewards(AppStart.signIn(AppStart.newUser("me", "123456"), "123456"));
		View claim = visible(rewards, ViewIds.btn_reward);
		assertEquals("领取奖励", ((TextView) claim).getText().toString());
		claim.performClick();
		AppStart.await(() -> rewardSays(rewards, "已领取"));
	}

	/** A reward claimed on another device: the server answers claimed, the row says so. */
	@Test
	public void aRewardClaimedElsewhere() throws Exception {
		MainActivity main = AppStart.signIn(AppStart.newUser("me", "123456"), "123456");
		Activity rewards = openRewards(main);
		View claim = visible(rewards, ViewIds.btn_reward);
		long self = MainModel.getInstance(main).getCurrentAccount().userId;
		assertEquals(0, OtherUser.post("http://api.server.example/doc/account/request_awards.json",
				new JSONObject().put("Uid", self).put("MsgId", (Long) claim.getTag())).getInt("RC"));
		claim.performClick();
		AppStart.await(() -> "领取失败，该奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
		AppStart.await(() -> rewardSays(rewards, "已领取"));
	}

	/** A reward claimed after the server's day for it ran out: expired, the row says so. */
	@Test
	public void aRewardPastItsDay() throws Exception {
		store.clockAhead = 60000;
		MainActivity main = AppStart.signIn(AppStart.newUser("me", "123456"), "123456");
		AppStart.await(() -> Math.abs(LvbanApp.getTimeOffset() - 60000) < 30000); // the app has the server's time
		Activity rewards = openRewards(main);
		View claim = visible(rewards, ViewIds.btn_reward);
		store.clockAhead = 2 * 86400000L;
		claim.performClick();
		AppStart.await(() -> "领取失败，该奖励已过期".equals(ShadowToast.getTextOfLatestToast()));
		AppStart.await(() -> rewardSays(rewards, "已过期"));
	}

	// ---------------------------------------------------------------- the user

	/** The messages tab's rewards secretary, once its reward's button shows. */
	static Activity openRewards(MainActivity main) {
		AppStart.tab(main, 1);
		Activity rewards = open(main, "钱袋小秘书");
		AppStart.await(() -> visible(rewards, ViewIds.btn_reward));
		return rewards;
	}

	/** Whether the reward's button shows the label. */
	static boolean rewardSays(Activity rewards, String label) {
		return label.equals(((TextView) visible(rewards, ViewIds.btn_reward)).getText().toString());
	}

	/** The peer greets; the user opens the greeting from the messages tab's greetings row. */
	static ChatActivity chatWith(MainActivity main, Peer peer, long self) throws Exception {
		peer.sendText(self, "你好");
		AppStart.tab(main, 1);
		Activity strangers = open(main, "有1人和你打招呼");
		ChatActivity chat = (ChatActivity) open(strangers, peer.name);
		AppStart.await(() -> shown(chat, "你好"));
		return chat;
	}

	/** Whether the app's blacklist (the rows its blacklist screen lists) holds the user. */
	static boolean blacklisted(Context context, long uid, long self) {
		try (Cursor c = new BlacklistDbHelper(context).queryFirstByColumn("user_id", uid)) {
			return c != null && c.getLong(c.getColumnIndex("attach_user_id")) == self;
		}
	}

	/** Taps an item of the popup menu shown last. */
	static void popup(int itemId) {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		w.getContentView().findViewById(itemId).performClick();
		AppStart.idle();
	}

	/** Taps 确定 on the dialog shown last. */
	static void confirm() {
		View ok = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		ok.performClick();
		AppStart.idle();
	}

	static View find(View v, String text) {
		return AppStart.find(v, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
	}

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
		AppStart.idle();
	}

	/** A finger drags the list down from its top. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, 10 + 40 * i, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 170, 0));
		AppStart.idle();
	}

	/** The first visible view with the id in the screen's lists, or null. */
	static View visible(Activity screen, int id) {
		AppStart.idle();
		return AppStart.find(screen.getWindow().getDecorView(), v -> v.getId() == id && v.getVisibility() == View.VISIBLE);
	}

	/** How many message rows show the view with the id. */
	static int bubbles(ChatActivity chat, int id) {
		AppStart.idle();
		ViewGroup list = (ViewGroup) chat.findViewById(ViewIds.ls_message);
		int n = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View b = list.getChildAt(i).findViewById(id);
			n += b != null && b.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	/** Whether a message bubble shows the text with a picture over it. */
	static boolean rendered(ChatActivity chat, String text) {
		ViewGroup list = (ViewGroup) chat.findViewById(ViewIds.ls_message);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(ViewIds.tv_message);
			if (t != null && text.equals(t.getText().toString()) && t.getText() instanceof Spanned
					&& ((Spanned) t.getText()).getSpans(0, text.length(), ImageSpan.class).length == 1) {
				return true;
			}
		}
		return false;
	}

	static byte[] png() {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The list row on the screen whose nickname is the text, or null. */
	static View row(Activity screen, String nickname) {
		AppStart.idle();
		ListView list = (ListView) screen.findViewById(ViewIds.ls_contacts);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(ViewIds.tv_nickname);
			if (name != null && nickname.equals(name.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps the list row with the nickname and returns the screen it opens. */
	static Activity open(Activity screen, String nickname) {
		View row = AppStart.await(() -> row(screen, nickname));
		ListView list = (ListView) screen.findViewById(ViewIds.ls_contacts);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return AppStart.await(() -> AppStart.top() != screen ? AppStart.top() : null);
	}

	/** Whether a message bubble of the chat shows the text. */
	static boolean shown(ChatActivity chat, String text) {
		ViewGroup list = (ViewGroup) chat.findViewById(ViewIds.ls_message);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(ViewIds.tv_message);
			if (t != null && t.getVisibility() == View.VISIBLE && text.equals(t.getText().toString())) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- the other user

	/** The other user: signed in over HTTP, linked to the stand-in's TCP message server. */
	static final class Peer implements AutoCloseable {
		final String name;
		final long uid;
		final String sid;
		private final Socket socket;
		private final LinkedBlockingQueue<JSONObject> pushes = new LinkedBlockingQueue<>();
		private final LinkedBlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();

		Peer(String name) throws Exception {
			this.name = name;
			String email = AppStart.newUser(name, "123456");
			JSONObject d = AppStart.post("http://server.example/doc/account/login", 1540, new JSONObject()
					.put("Type", 0).put("UAID", email).put("PWD", AppUtils.signRequest("123456"))).getJSONObject("Data");
			uid = d.getLong("Uid");
			sid = d.getString("SID");
			socket = new Socket("server.example", 8001);
			Thread reader = new Thread(this::read, "peer-" + name);
			reader.setDaemon(true);
			reader.start();
			write(new JSONObject().put("FID", 1544).put("SID", sid));
			assertEquals(0, AppStart.await(() -> replies.poll()).getInt("RC"));
		}

		long sendText(long to, String text) throws Exception {
			return send(to, 0, text);
		}

		/** CreateMessage; returns the receiver, after the server's reply. */
		long send(long to, int type, String content) throws Exception {
			long pid = System.currentTimeMillis();
			write(new JSONObject().put("FID", 260).put("SID", sid).put("PID", pid).put("TMS", pid).put("Data",
					new JSONObject().put("SrcUid", uid).put("DesUid", to).put("Type", type).put("Content", content)
							.put("Reply", 0)));
			JSONObject r = AppStart.await(() -> replies.poll());
			assertEquals(r.toString(), 0, r.getInt("RC"));
			lastMsgId = r.getJSONObject("Data").getLong("MsgId");
			return to;
		}

		long lastMsgId;

		/** Uploads the file of the last image/voice message (multipart, FType 1, msgid). */
		void upload(byte[] file, String fileName) throws Exception {
			String b = "----peer" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			String[][] fields = {{"FID", "1548"}, {"FType", "1"}, {"msgid", String.valueOf(lastMsgId)}};
			for (String[] f : fields) {
				body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"File\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(file);
			body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
			HttpURLConnection c = (HttpURLConnection) new URL("http://server.example/upload/LBHttpUploadServlet").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			c.getOutputStream().write(body.toByteArray());
			try (InputStream in = c.getInputStream()) {
				assertEquals(0, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("RC"));
			}
		}

		/** The next message from a person (not a system sender) pushed to this user, while the app runs. */
		JSONObject receive() {
			while (true) {
				JSONObject d = AppStart.await(() -> pushes.poll()).optJSONObject("Data");
				assertNotNull(d);
				// the system senders are 1, 2, 4 and 715146, 715181, 715194
				if (d.optLong("SrcUid") > 10000 && d.optLong("SrcUid") < 715146) {
					return d;
				}
			}
		}

		private synchronized void write(JSONObject o) throws Exception {
			OutputStream out = socket.getOutputStream();
			out.write(o.toString().getBytes(StandardCharsets.UTF_8));
			out.write(0);
			out.flush();
		}

		private void read() {
			try {
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				for (int b; (b = in.read()) != -1;) {
					if (b != 0) {
						frame.write(b);
						continue;
					}
					byte[] f = frame.toByteArray();
					frame.reset();
					if (f.length == 0 || f[0] == 0x0B || f[0] == (byte) 0xB0) {
						continue;
					}
					JSONObject o = new JSONObject(new String(f, StandardCharsets.UTF_8));
					if (o.has("RPID")) {
						write(new JSONObject().put("RPID", o.getLong("RPID")));
						pushes.add(o);
					} else if (o.has("FID")) {
						replies.add(o);
					}
				}
			} catch (Exception e) {
				// link closed
			}
		}

		@Override
		public void close() throws Exception {
			socket.close();
		}
	}
}
