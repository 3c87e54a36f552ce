package com.mivinex.lvban.common.tcpt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.tcpt.net.object.ExceptionMessage;
import com.mivinex.lvban.common.tcpt.net.object.NotifyMessage;
import com.mivinex.lvban.common.tcpt.net.object.ResponseMessage;
import com.mivinex.lvban.common.tcpt.packet.SetBlackListData;
import com.mivinex.lvban.main.MainModel;

import com.mivinex.lvban.common.tcpt.net.protocol.MessageDecoder;
import com.mivinex.lvban.common.tcpt.net.protocol.MessageEncoder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInTest;

/** Chat's TCP link against the stand-in: login, push, request/reply by PID, drop and reconnect, kick. */
@RunWith(RobolectricTestRunner.class)
public class TcpClientTest extends StandInTest {

	/** Signs a new e-mail account up (fid 1537) or in (1540) over HTTP; returns the reply's Data. */
	private static JSONObject account(String path, int fid, JSONObject data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example/doc/account/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(new JSONObject().put("FID", fid).put("Data", data).toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("Data");
		}
	}

	private static JSONObject register(String mail) throws Exception {
		return account("register", 1537, new JSONObject().put("Input", mail).put("InputType", 0).put("PWD", "pw").put("Name", mail));
	}

	private static ServerConfig config(JSONObject login) throws Exception {
		ServerConfig c = new ServerConfig();
		c.setHost(login.getString("SIP"));
		c.setPort(Integer.valueOf(login.getString("SPT")));
		c.setSid(login.getString("SID"));
		return c;
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 150 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertTrue(done.call());
	}

	@Test
	public void chatLinkLogsInExchangesReconnectsAndObeysKick() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String run = Long.toString(System.nanoTime(), 36);
		JSONObject a = register("a" + run + "@server.example");
		JSONObject b = register("b" + run + "@server.example");
		ServerConfig saved = config(a);
		SharedPreferences prefs = app.getSharedPreferences("profile_config", 0);
		prefs.edit().putString("host", saved.getHost()).putInt("port", saved.getPort()).putString("sid", saved.getSid()).commit();

		final List<NotifyMessage> pushes = new CopyOnWriteArrayList<NotifyMessage>();
		final List<ResponseMessage> replies = new CopyOnWriteArrayList<ResponseMessage>();
		final MainModel model = MainModel.getInstance(app);
		model.setPacketListener(msg -> pushes.add(msg));
		model.bindLvbanService();
		// 1544 with the saved sid is answered 1545 RC 0, which binds the link: the welcome push (261) comes.
		await(() -> !pushes.isEmpty());
		assertEquals(261, pushes.get(0).getFid());

		SetBlackListData block = new SetBlackListData();
		block.setSrcUid(a.getLong("Uid"));
		block.setDesUid(b.getLong("Uid"));
		block.setType(0);
		final long pid = model.sendPacket(block, new ConnectionCallback() {
			@Override
			public void onException(ExceptionMessage e) {
			}

			@Override
			public void onResult(ResponseMessage r) {
				replies.add(r);
			}
		});
		await(() -> !replies.isEmpty());
		assertEquals(pid, replies.get(0).getTimestamp());
		assertEquals(269, replies.get(0).getFid());
		assertEquals(0, replies.get(0).getReturnCode());

		// The link breaks: the client connects again, and the server logs the same session in.
		store.dropLink("a" + run + "@server.example");
		await(() -> !TravelerClient.sStarted.get());
		model.setConnectionEnabled(true);
		await(() -> TravelerClient.sStarted.get());

		// A login hands over a new address; signing in elsewhere then kicks this link (1546).
		pushes.clear();
		JSONObject c = register("c" + run + "@server.example");
		Account account = new Account();
		account.userId = c.getLong("Uid");
		model.setupConnect(config(c), account, null);
		await(() -> !pushes.isEmpty());
		account("login", 1540, new JSONObject().put("Type", 0).put("UAID", "c" + run + "@server.example").put("PWD", "pw"));
		await(() -> model.isServiceReady());
		assertFalse(prefs.getBoolean("auto_reconnect", true));
		Thread.sleep(1500);
		assertFalse(TravelerClient.sStarted.get());
	}

	private static String frame(InputStream in) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int c = in.read(); c != 0; c = in.read()) {
			b.append((char) c);
		}
		return b.toString();
	}

	/** The server's side of one link (played by the test): keep-alive answered, a repeated push acked but handled once. */
	@Test
	public void handlerAnswersKeepAliveAndDropsRepeatedPush() throws Exception {
		final List<String> handled = new CopyOnWriteArrayList<String>();
		try (ServerSocket server = new ServerSocket(0)) {
			ServerConfig config = new ServerConfig();
			config.setHost("localhost");
			config.setPort(server.getLocalPort());
			config.setSid("s1");
			TravelerClient.sServerInfo = config;
			NIOConnection connection = new NIOConnection(config);
			connection.connect(new TcpChannelHandler((fid, json) -> handled.add(fid + json), null), new MessageDecoder(),
					new MessageEncoder());
			try (Socket link = server.accept()) {
				InputStream in = link.getInputStream();
				OutputStream out = link.getOutputStream();
				assertEquals("{\"FID\":1544,\"SID\":\"s1\"}", frame(in));
				out.write(new byte[] { 0x0B, 0 });
				assertEquals("\u00b0", frame(in));
				byte[] push = "{\"FID\":261,\"RPID\":9,\"Data\":{}}\0".getBytes(StandardCharsets.UTF_8);
				out.write(push);
				out.write(push);
				assertEquals("{\"RPID\":9}", frame(in));
				assertEquals("{\"RPID\":9}", frame(in));
				await(() -> !handled.isEmpty());
				Thread.sleep(300);
				assertEquals(Arrays.asList("261{\"FID\":261,\"RPID\":9,\"Data\":{}}"), handled);
			} finally {
				SessionManager.removeSession(SessionManager.getInstance().getSession());
			}
		}
	}
}
