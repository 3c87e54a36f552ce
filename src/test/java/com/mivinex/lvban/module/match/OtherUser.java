package com.mivinex.lvban.module.match;

import com.mivinex.lvban.AppStart;
import com.mivinex.lvban.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Another client of the stand-in: a user registered over HTTP (password 123456) who sends its own
 * requests, over HTTP and over its own TCP link.
 */
public final class OtherUser implements AutoCloseable {
	public final String email;
	public final long uid;
	private final String sid;
	private final Socket socket;
	private final InputStream in;

	public OtherUser(String name, int gender) throws Exception {
		email = name + java.util.UUID.randomUUID().toString().substring(0, 8) + "@server.example";
		JSONObject d = AppStart.post("http://server.example/doc/account/register", 1537, new JSONObject()
				.put("Input", email).put("InputType", 0).put("PWD", AppUtils.signRequest("123456"))
				.put("Name", name).put("Gender", gender).put("BDay", "1992-03-04")
				.put("HImg", "http://server.example/res/head/" + uidless(name) + ".png")).getJSONObject("Data");
		uid = d.getLong("Uid");
		sid = d.getString("SID");
		socket = new Socket("server.example", 8001);
		socket.setSoTimeout((int) AppStart.TIMEOUT_MS);
		in = socket.getInputStream();
		write(new JSONObject().put("FID", 1544).put("SID", sid));
		check(read(1545));
	}

	private static String uidless(String name) {
		return Integer.toHexString(name.hashCode());
	}

	/** Now, by the wall clock (the app's own classes see Robolectric's clock). */
	public static long now() {
		return new Date().getTime();
	}

	/** TCP EditPlan: a stay plan (PType 1) to the region for the next days. */
	public OtherUser plan(long dest, int days) throws Exception {
		return editPlan(new JSONObject().put("Des", dest).put("Src", 0).put("PType", 1), days);
	}

	/** TCP EditPlan: a trip (PType 2) today by plane (TType 1) with its flight number. */
	public OtherUser flight(long src, long dest, String code) throws Exception {
		return editPlan(new JSONObject().put("Des", dest).put("Src", src).put("PType", 2).put("TType", 1).put("TCode", code), 0);
	}

	private OtherUser editPlan(JSONObject plan, int days) throws Exception {
		String today = AppUtils.formatDate(new Date(now()));
		String leave = AppUtils.formatDate(new Date(now() + days * 86400000L));
		return request(517, plan.put("Type", 0).put("Uid", uid).put("STM", today).put("ETM", leave).put("MFlag", 1));
	}

	/** TCP EditProfile: every field the profile screen fills (album, job, height, hobby, place, note). */
	public OtherUser profile() throws Exception {
		return request(273, new JSONObject().put("Uid", uid).put("CId", 201).put("Job", "设计师").put("Height", 175)
				.put("Album", new JSONArray().put("http://server.example/res/album/" + uid + ".png"))
				.put("Hobby", "旅行").put("Place", "丽江").put("Note", "一起走走"));
	}

	/** TCP SetBlackList (FID 269, Type 0): blocks the other user. */
	public OtherUser block(long other) throws Exception {
		return request(269, new JSONObject().put("Type", 0).put("SrcUid", uid).put("DesUid", other));
	}

	private OtherUser request(int fid, JSONObject data) throws Exception {
		long pid = now();
		write(new JSONObject().put("FID", fid).put("SID", sid).put("PID", pid).put("TMS", pid).put("Data", data));
		check(read(fid));
		return this;
	}

	/** A request with its keys as the app sends them (FS, dates: at the top level); returns the reply. */
	public static JSONObject post(String url, JSONObject request) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(request.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream reply = c.getInputStream()) {
			return new JSONObject(new String(reply.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static void check(JSONObject reply) {
		if (reply.optInt("RC", -1) != 0) {
			throw new AssertionError("stand-in refused: " + reply);
		}
	}

	private void write(JSONObject o) throws Exception {
		OutputStream out = socket.getOutputStream();
		out.write(o.toString().getBytes(StandardCharsets.UTF_8));
		out.write(0);
		out.flush();
	}

	/** The next frame with the FID (acks, pushes and keep-alives are skipped). */
	private JSONObject read(int fid) throws Exception {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			if (b != 0) {
				frame.write(b);
				continue;
			}
			String text = new String(frame.toByteArray(), StandardCharsets.UTF_8);
			frame.reset();
			if (text.startsWith("{")) {
				JSONObject o = new JSONObject(text);
				if (o.optInt("FID") == fid && !o.has("RPID")) {
					return o;
				}
			}
		}
		throw new AssertionError("link closed");
	}

	@Override
	public void close() throws Exception {
		socket.close();
	}
}
