/*
 * Stand-in for the backend's TCP message server (the app's client: common/tcpt). Frames are
 * UTF-8 text ended by one 0x00 byte; a frame starting with 0x0B is a keep-alive (answered 0xB0).
 * Login {"FID":1544,"SID":s} → {"FID":1545,"RC":0|1} (RC 1 closes the link); each request envelope
 * {"FID","SID","PID","TMS","Data"} is acked with {"PID":p} and answered with
 * {"FID":f,"TMS":p,"RC":rc[,...],"Data":...}; a resent request (same text) gets the same answer.
 * Pushes {"FID":f,"RPID":n,"Data":{...}} wait in the user's outbox until the client acks
 * {"RPID":n}, and go out again whenever the user's link is bound. Request FIDs: see StandInServer.
 */
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class TcpServer {

	static final int CREATE_MESSAGE = 260, UPLOAD_COMPLETE = 264, SYNC_RESOURCE = 266, SET_BLACKLIST = 269,
			PROSECUTE_CONTACT = 270, CHECK_RESOURCE = 271, EDIT_PROFILE = 273, RESET_PASSWORD = 274,
			EDIT_PLAN = 517, GET_PLAN = 518;

	private static final class Push {
		long rpid;
		int fid;
		LinkedHashMap<String, Object> data;
	}

	private final Store store;
	private final ServerSocket server;
	private final List<Conn> conns = new ArrayList<Conn>();
	private final Map<Long, Conn> bound = new HashMap<Long, Conn>();
	private final Map<Long, LinkedHashMap<Long, Push>> outbox = new HashMap<Long, LinkedHashMap<Long, Push>>();
	private final Map<String, String> answered = new LinkedHashMap<String, String>(64, 0.75f, false) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
			return size() > 1000;
		}
	};
	private long nextRpid = System.currentTimeMillis();
	private volatile boolean closed;
	private final Thread acceptor;

	TcpServer(Store store, int port) throws IOException {
		this.store = store;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		acceptor = daemon("standin-tcp-accept", this::acceptLoop);
		daemon("standin-tcp-keepalive", this::keepAliveLoop);
	}

	int port() {
		return server.getLocalPort();
	}

	private static Thread daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
		return t;
	}

	void close() {
		closed = true;
		try {
			server.close();
			// the port is free only once the accepting thread has left accept()
			acceptor.join(2000);
		} catch (IOException | InterruptedException e) {
			// closing anyway
		}
		synchronized (this) {
			for (Conn c : conns) {
				c.close();
			}
			conns.clear();
			bound.clear();
		}
	}

	private void acceptLoop() {
		while (!closed) {
			try {
				Socket s = server.accept();
				s.setTcpNoDelay(true);
				Conn c = new Conn(s);
				synchronized (this) {
					conns.add(c);
				}
				daemon("standin-tcp-" + s.getPort(), c);
			} catch (IOException e) {
				if (!closed) {
					StandInServer.log("tcp accept: " + e);
				}
			}
		}
	}

	private void keepAliveLoop() {
		while (!closed) {
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				return;
			}
			List<Conn> all;
			synchronized (this) {
				all = new ArrayList<Conn>(conns);
			}
			for (Conn c : all) {
				c.write(new byte[] {0x0B});
			}
		}
	}

	// ---------------------------------------------------------------- pushes and binding

	/** Queues a push for the user and sends it at once when the user's link is bound. */
	void push(long uid, int fid, LinkedHashMap<String, Object> data) {
		Push p = new Push();
		p.fid = fid;
		p.data = data;
		Conn c;
		synchronized (this) {
			p.rpid = nextRpid++;
			LinkedHashMap<Long, Push> box = outbox.get(uid);
			if (box == null) {
				box = new LinkedHashMap<Long, Push>();
				outbox.put(uid, box);
			}
			box.put(p.rpid, p);
			c = bound.get(uid);
		}
		if (c != null) {
			c.sendPush(p);
		}
	}

	/** A new sign-in of the user: the link bound under another session is told 1546 and unbound. */
	void kick(long uid, String newSid) {
		Conn c;
		synchronized (this) {
			c = bound.get(uid);
			if (c == null || newSid.equals(c.sid)) {
				return;
			}
			bound.remove(uid);
			c.uid = 0;
		}
		c.send("{\"FID\":1546}");
	}

	/** True while a link is logged in (1544 accepted) for the user. */
	synchronized boolean isBound(long uid) {
		return bound.containsKey(uid);
	}

	/** The user's link breaks (as when the device's network goes away): the server side closes it. */
	void drop(long uid) {
		Conn c;
		synchronized (this) {
			c = bound.remove(uid);
		}
		if (c != null) {
			c.close();
		}
	}

	/** Sign-out: the user's link stops receiving pushes. */
	synchronized void unbind(long uid) {
		Conn c = bound.remove(uid);
		if (c != null) {
			c.uid = 0;
		}
	}

	private void bind(Conn c, long uid, String sid) {
		List<Push> pending;
		synchronized (this) {
			if (c.uid != 0 && c.uid != uid) {
				bound.remove(c.uid);
			}
			c.uid = uid;
			c.sid = sid;
			bound.put(uid, c);
			LinkedHashMap<Long, Push> box = outbox.get(uid);
			pending = box == null ? new ArrayList<Push>() : new ArrayList<Push>(box.values());
		}
		for (Push p : pending) {
			c.sendPush(p);
		}
	}

	private synchronized void acked(long uid, long rpid) {
		for (Map.Entry<Long, LinkedHashMap<Long, Push>> e : outbox.entrySet()) {
			if (uid == 0 || e.getKey() == uid) {
				e.getValue().remove(rpid);
			}
		}
	}

	private Long sessionUid(String sid) {
		synchronized (store) {
			return sid == null ? null : store.sessions.get(sid);
		}
	}

	// ---------------------------------------------------------------- one client link

	private final class Conn implements Runnable {
		final Socket socket;
		final OutputStream out;
		volatile long uid;
		volatile String sid;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		synchronized void write(byte[] body) {
			try {
				out.write(body);
				out.write(0);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void send(String text) {
			StandInServer.debug("tcp → " + uid + " " + text);
			write(text.getBytes(StandardCharsets.UTF_8));
		}

		void sendPush(Push p) {
			LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>(p.data);
			if (d.containsKey("serverSendTime")) {
				d.put("serverSendTime", System.currentTimeMillis());
			}
			send("{\"FID\":" + p.fid + ",\"RPID\":" + p.rpid + ",\"Data\":" + Json.flat(d) + "}");
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		@Override
		public void run() {
			try {
				InputStream in = new BufferedInputStream(socket.getInputStream());
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) {
					if (b != 0) {
						frame.write(b);
						continue;
					}
					byte[] f = frame.toByteArray();
					frame.reset();
					if (f.length == 0 || f[0] == (byte) 0xB0) {
						continue;
					}
					if (f[0] == 0x0B) {
						write(new byte[] {(byte) 0xB0});
						continue;
					}
					String text = new String(f, StandardCharsets.UTF_8);
					StandInServer.debug("tcp ← " + uid + " " + text);
					try {
						handle(this, text, new JSONObject(text));
					} catch (Exception e) {
						StandInServer.log("tcp frame dropped (" + e + "): " + text);
					}
				}
			} catch (IOException e) {
				// link dropped
			} finally {
				close();
				synchronized (TcpServer.this) {
					conns.remove(this);
					if (uid != 0 && bound.get(uid) == this) {
						bound.remove(uid);
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------- requests

	private void handle(Conn c, String text, JSONObject msg) throws Exception {
		if (!msg.has("FID")) {
			if (msg.has("RPID")) {
				acked(c.uid, msg.getLong("RPID"));
			}
			return;
		}
		int fid = msg.getInt("FID");
		String sid = msg.optString("SID", null);
		Long uid = sessionUid(sid);
		if (fid == 1544) {
			if (uid == null) {
				// a login the server refuses ends the link; the client signs in again and reconnects
				c.send("{\"FID\":1545,\"RC\":1}");
				c.close();
			} else {
				c.send("{\"FID\":1545,\"RC\":0}");
				bind(c, uid, sid);
			}
			return;
		}
		long pid = msg.optLong("PID");
		if (pid > 0) {
			c.send("{\"PID\":" + pid + "}");
		}
		if (uid == null) {
			c.send(reply(fid, pid, 1, "", null));
			return;
		}
		if (c.uid != uid) {
			bind(c, uid, sid);
		}
		// a resend is the identical text (same PID); it gets the same answer without redoing the work
		String key = uid + ":" + text;
		String answer;
		synchronized (this) {
			answer = answered.get(key);
		}
		if (answer == null) {
			synchronized (store) {
				answer = answer(uid, fid, pid, msg.opt("Data"));
			}
			synchronized (this) {
				answered.put(key, answer);
			}
		}
		c.send(answer);
	}

	private static String reply(int fid, long pid, int rc, String extra, String data) {
		return "{\"FID\":" + fid + ",\"TMS\":" + pid + ",\"RC\":" + rc + extra + (data == null ? "" : ",\"Data\":" + data)
				+ "}";
	}

	private static String flat(JSONObject o) {
		LinkedHashMap<String, Object> m = new LinkedHashMap<String, Object>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			m.put(k, o.opt(k));
		}
		return Json.flat(m);
	}

	/** Does the request's work on the store (under its lock) and returns the reply text. */
	private String answer(long uid, int fid, long pid, Object data) {
		JSONObject d = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
		switch (fid) {
		case CREATE_MESSAGE: {
			long to = d.optLong("DesUid");
			if (d.optLong("SrcUid") != uid || !store.users.containsKey(to) || to == uid) {
				return reply(fid, pid, 1, "", null);
			}
			Store.Msg m = store.sendMessage(uid, to, d.optInt("Type"), d.optString("Content"));
			return reply(fid, pid, 0, "", "{\"MsgId\":" + m.id + "}");
		}
		case SET_BLACKLIST: {
			long other = d.optLong("DesUid");
			if (d.optLong("SrcUid") != uid || !store.users.containsKey(other)) {
				return reply(fid, pid, 1, "", null);
			}
			store.block(uid, other, d.optInt("Type") == 0);
			return reply(fid, pid, 0, "", null);
		}
		case CHECK_RESOURCE: {
			JSONArray newer = Resources.newer(data instanceof JSONArray ? (JSONArray) data : null);
			return reply(fid, pid, 0, "", newer.length() == 0 ? null : newer.toString());
		}
		case SYNC_RESOURCE: {
			String code = d.optString("Code");
			Integer v = Resources.VERSIONS.get(code);
			if (v == null) {
				return reply(fid, pid, 1, "", null);
			}
			return reply(fid, pid, 0, ",\"Version\":" + v + ",\"Code\":\"" + code + "\"", Resources.data(code).toString());
		}
		case EDIT_PROFILE: {
			Store.User u = store.users.get(uid);
			if (d.optLong("Uid") != uid || u == null) {
				return reply(fid, pid, 1, "", null);
			}
			u.name = d.optString("Name", u.name);
			u.gender = d.optInt("Gender", u.gender);
			u.birthday = d.optString("BDay", u.birthday);
			u.careerId = d.optLong("CId", u.careerId);
			u.job = d.optString("Job", u.job);
			u.height = d.optInt("Height", u.height);
			u.avatar = d.optString("HImg", u.avatar);
			JSONArray album = d.optJSONArray("Album");
			if (album != null) {
				u.album.clear();
				for (int i = 0; i < album.length(); i++) {
					u.album.add(album.optString(i));
				}
			}
			u.hobby = d.optString("Hobby", u.hobby);
			u.place = d.optString("Place", u.place);
			u.note = d.optString("Note", u.note);
			u.version++;
			u.editTime = System.currentTimeMillis();
			return reply(fid, pid, 0, "", "{\"VC\":" + u.version + "}");
		}
		case RESET_PASSWORD: {
			Store.Account a = store.accounts.get(uid);
			if (a == null || d.optLong("Uid") != uid || !a.password.equals(d.optString("OPWD"))
					|| d.optString("NPWD").length() == 0) {
				return reply(fid, pid, 1, "", null);
			}
			a.password = d.optString("NPWD");
			return reply(fid, pid, 0, "", null);
		}
		case EDIT_PLAN: {
			// PType is the plan type (1 stay, 2 travel; Type: 0 new, 1 edited); a stay without an
			// arrival date starts today.
			long stm = Store.millis(d.opt("STM"));
			stm = stm <= 0 && d.optInt("PType") == 1 ? System.currentTimeMillis() : stm;
			long etm = Store.millis(d.opt("ETM"));
			etm = etm == 0 ? stm : etm;
			if (d.optLong("Uid") != uid || d.optLong("Des") <= 0 || stm <= 0 || etm < stm) {
				return reply(fid, pid, 1, "", null);
			}
			Store.Plan old = store.plans.get(uid);
			Store.Plan p = new Store.Plan();
			p.uid = uid;
			p.type = d.optInt("PType", 1);
			p.des = d.optLong("Des");
			p.src = d.optLong("Src");
			p.stm = stm;
			p.etm = etm;
			p.pType = d.optInt("PType");
			p.tType = d.optInt("TType");
			p.tCode = d.optString("TCode");
			p.note = d.optString("Note");
			p.mFlag = d.optInt("MFlag");
			p.permanent = d.optInt("Permanent");
			p.version = old == null ? 1 : old.version + 1;
			store.plans.put(uid, p);
			store.users.get(uid).editTime = System.currentTimeMillis();
			store.companions(p);
			return reply(fid, pid, 0, ",\"RVC\":" + p.version, "{\"VC\":" + p.version + "}");
		}
		case GET_PLAN: {
			Store.Plan p = store.plans.get(d.optLong("UID", uid));
			return p == null ? reply(fid, pid, 1, "", null) : reply(fid, pid, 0, "", flat(store.planJson(p)));
		}
		case PROSECUTE_CONTACT:
			store.reports.add(uid + " reported " + d.optLong("DesUid") + " over TCP");
			return reply(fid, pid, 0, "", null);
		case UPLOAD_COMPLETE: {
			Store.Msg m = store.messages.get(d.optLong("msgId"));
			return reply(fid, pid, m != null && m.from == uid && !m.waitingFile ? 0 : 1, "", null);
		}
		default:
			return reply(fid, pid, 1, "", null);
		}
	}
}
