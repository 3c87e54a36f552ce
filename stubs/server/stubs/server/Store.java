/*
 * Stand-in for the app backend's data store (accounts, sessions, users and profiles, plans,
 * follows, blacklists, chat messages, FS likes, dates, uploaded files, quiet hours, awards,
 * reports, statistics logs, the update offer). Everything lives in memory; the HTTP and TCP
 * stand-ins (HttpApi, SocialApi, OuterApi, TcpServer) read and change it under this object's lock.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {

	/** System senders the client knows by id (server.md §1.5). */
	static final long SECRETARY = 1, FS_NOTICE = 2, STRANGERS = 4, REWARDS = 715146, FANS = 715181,
			DATE_NEWS = 715194;

	/** Uploaded files are served back under this base. */
	static final String FILES = "http://upload.example/files/";

	/** Generated art (icons, theme pictures, game files) is served under this base. */
	static final String RES = "http://server.example/res/";

	static final long DAY = 86400000L;

	static final class User {
		long uid;
		String name = "";
		int gender;
		String birthday = "";
		String avatar = "";
		List<String> album = new ArrayList<String>();
		long careerId;
		String job = "";
		int height;
		String hobby = "";
		String place = "";
		String note = "";
		int version = 1;
		int isPublic;
		int oauthFrom;
		long editTime;
		int coins;
		Set<Long> games = new LinkedHashSet<Long>();
	}

	static final class Account {
		long aid, uid;
		int type;
		String email = "", phone = "", snsId = "", password = "";
	}

	static final class Plan {
		long uid, src, des, stm, etm;
		int type, pType, tType, mFlag, permanent, version;
		String tCode = "", note = "";
	}

	static final class Msg {
		long id, from, to, lid, time;
		int type, subType;
		String content;
		boolean waitingFile, claimed;
	}

	static final class Like {
		long lid, from, to, created, matched;
		int status, guesses;
	}

	static final class DateEvent {
		long id, creator, themeId, time, cityId, created;
		String title = "", place = "";
		int type, payType, gender, limit;
		boolean cancelled;
		/** member uid → 1 signed up, 2 passed */
		LinkedHashMap<Long, Integer> members = new LinkedHashMap<Long, Integer>();
	}

	/** One row of a user's date activity lists: kind 1 pass, 2 request, 3 invite, 4 cancel. */
	static final class DateNote {
		long uid, other, dateId, time;
		int kind;
	}

	static final class StoredFile {
		final byte[] bytes;
		final String type;

		StoredFile(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
	/** sid → uid */
	final Map<String, Long> sessions = new HashMap<String, Long>();
	/** verification code per e-mail or phone */
	final Map<String, String> codes = new HashMap<String, String>();
	final Set<String> verifiedPhones = new HashSet<String>();
	/** follower → (followed → time) */
	final Map<Long, LinkedHashMap<Long, Long>> follows = new HashMap<Long, LinkedHashMap<Long, Long>>();
	/** owner → (blocked → time) */
	final Map<Long, LinkedHashMap<Long, Long>> blacklists = new HashMap<Long, LinkedHashMap<Long, Long>>();
	final Map<Long, Plan> plans = new LinkedHashMap<Long, Plan>();
	final Map<Long, Msg> messages = new LinkedHashMap<Long, Msg>();
	/** "a>b": a has sent b a message */
	final Set<String> talked = new HashSet<String>();
	final Map<Long, Like> likes = new LinkedHashMap<Long, Like>();
	/** uid → day number of the last FS activation */
	final Map<Long, Long> fsActive = new HashMap<Long, Long>();
	final Map<Long, DateEvent> dates = new LinkedHashMap<Long, DateEvent>();
	final List<DateNote> dateNotes = new ArrayList<DateNote>();
	/** uid → last time each date list (index = kind) was read */
	final Map<Long, long[]> dateRead = new HashMap<Long, long[]>();
	final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	/** game id → downloads */
	final Map<Long, Integer> gameDownloads = new HashMap<Long, Integer>();
	/** games published after the start (id → title) and games taken off the catalogue (下架) */
	final Map<Long, String> gamesAdded = new LinkedHashMap<Long, String>();
	final Set<Long> gamesRemoved = new HashSet<Long>();
	/** uid → {start hour, length, on} */
	final Map<Long, int[]> quiet = new HashMap<Long, int[]>();
	/** access token → {"2"|"3", open id} issued by the sign-in stand-in */
	final Map<String, String[]> snsTokens = new HashMap<String, String[]>();
	/** order id → uid; orders stay unpaid (the billing stand-in answers unpaid) */
	final Map<String, Long> orders = new LinkedHashMap<String, Long>();
	final List<String> reports = new ArrayList<String>();
	final List<String> feedback = new ArrayList<String>();
	final List<String> activity = new ArrayList<String>();
	/** statistics path → received DATA items */
	final Map<String, JSONArray> statistics = new HashMap<String, JSONArray>();
	final Map<String, String> onlineConfig = new LinkedHashMap<String, String>();
	String configVersion = "1";
	/** How far the server's clock (user_activity.json STime, reward expiry) runs ahead of the host's, in ms. */
	public volatile long clockAhead;
	/** update offer: null = no update */
	JSONObject updateOffer;
	int updateVersionCode;

	long nextUid = 10001, nextAid = 1, nextMsgId = 1000, nextLid = 1, nextDateId = 1, nextFile = 1, lastStamp;
	final SecureRandom random = new SecureRandom();
	TcpServer tcp;

	Store() {
		system(SECRETARY, "旅伴小秘书");
		system(FS_NOTICE, "一见钟情");
		system(STRANGERS, "打招呼");
		system(REWARDS, "钱袋小秘书");
		system(FANS, "粉丝通知");
		system(DATE_NEWS, "约会动态");
		onlineConfig.put("session_millis_time", "30000");
		onlineConfig.put("auto_location_open", "false");
	}

	private void system(long uid, String name) {
		User u = new User();
		u.uid = uid;
		u.name = name;
		u.avatar = RES + "system/" + uid + ".png";
		u.isPublic = 1;
		users.put(uid, u);
	}

	static boolean isSystem(long uid) {
		return uid == SECRETARY || uid == FS_NOTICE || uid == STRANGERS || uid == REWARDS || uid == FANS
				|| uid == DATE_NEWS;
	}

	// ---------------------------------------------------------------- for tests and the start

	/** The last verification code sent to an e-mail address or phone number, or null. */
	public synchronized String verificationCode(String target) {
		return codes.get(target);
	}

	/** True while the TCP link of the account (e-mail or phone) is logged in. */
	public boolean online(String account) {
		Account a;
		synchronized (this) {
			a = findAccount(account, 0);
		}
		return a != null && tcp.isBound(a.uid);
	}

	/** The account's TCP link breaks (as when the device's network goes away). */
	public void dropLink(String account) {
		Account a;
		synchronized (this) {
			a = findAccount(account, 0);
		}
		if (a != null) {
			tcp.drop(a.uid);
		}
	}

	/** The account's session ends (as when it expires) and its TCP link breaks. */
	public void endSession(String account) {
		synchronized (this) {
			Account a = findAccount(account, 0);
			if (a != null) {
				sessions.values().removeIf(v -> v == a.uid);
			}
		}
		dropLink(account);
	}

	/** The user an order id was issued to, or null when the server issued no such id. */
	public synchronized Long orderOwner(String orderId) {
		return orders.get(orderId);
	}

	/** The games' operator publishes a game (like catalogue game 1, under this title); returns its id. */
	public synchronized long addGame(String title) {
		long id = 4 + gamesAdded.size();
		gamesAdded.put(id, title);
		return id;
	}

	/** The games' operator takes a game off: games.json leaves it out, game_info.json answers RC 2. */
	public synchronized void removeGame(long id) {
		gamesRemoved.add(id);
	}

	/** Sets the update offer that /statistics/update.json makes to clients with a lower version. */
	public synchronized void offerUpdate(int versionCode, String versionName, boolean force, String notes) {
		updateVersionCode = versionCode;
		updateOffer = Json.obj("SVN", versionName, "UUL", RES + "update/lvban_" + versionName + ".apk", "FSZ",
				Art.APK.length, "UPTM", today(), "IFU", force ? 1 : 0, "UPD", notes);
	}

	/** Demo users for the README start: three accounts (password 123456) with plans and a date. */
	public synchronized void seedDemo() {
		String[][] people = {{"demo1@server.example", "小林", "1", "1990-05-12", "摄影"},
				{"demo2@server.example", "小雨", "2", "1993-08-02", "旅行"},
				{"demo3@server.example", "阿杰", "1", "1988-11-20", "登山"}};
		long now = System.currentTimeMillis();
		for (String[] p : people) {
			Account a = newAccount(0, p[0], sign("123456"));
			User u = users.get(a.uid);
			u.name = p[1];
			u.gender = Integer.parseInt(p[2]);
			u.birthday = p[3];
			u.hobby = p[4];
			u.careerId = 201;
			u.job = "设计师";
			u.height = 170;
			u.place = "北京";
			u.avatar = FILES + "avatar" + a.uid + ".png";
			files.put("avatar" + a.uid + ".png", new StoredFile(Art.png(96, 96, Art.color(p[0])), "image/png"));
			Plan plan = new Plan();
			plan.uid = a.uid;
			plan.type = 2;
			plan.src = 110100;
			plan.des = 530700;
			plan.stm = now - DAY;
			plan.etm = now + 7 * DAY;
			plan.tType = 1;
			plan.tCode = "CA1234";
			plan.note = "一起去丽江";
			plan.mFlag = 1;
			plan.version = 1;
			plans.put(a.uid, plan);
		}
		DateEvent d = new DateEvent();
		d.id = nextDateId++;
		d.creator = 10002;
		d.title = "古城咖啡";
		d.themeId = 1;
		d.type = 1;
		d.payType = 3;
		d.gender = 2;
		d.limit = 1;
		d.time = now + 2 * DAY;
		d.cityId = 530700;
		d.place = "丽江古城";
		d.created = stamp();
		dates.put(d.id, d);
	}

	// ---------------------------------------------------------------- accounts and sessions

	/** The app's password signature (AppUtils.signRequest), used only to seed demo accounts. */
	static String sign(String password) {
		String first = md5(password);
		return md5(first.substring(0, first.length() - 1) + "SALT_PLACEHOLDER");
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new account with a new user (version 1); type 0 e-mail, 1 phone, 2 QQ, 3 Weibo. */
	Account newAccount(int type, String id, String password) {
		Account a = new Account();
		a.aid = nextAid++;
		a.uid = nextUid++;
		a.type = type;
		a.password = password == null ? "" : password;
		if (type == 0) {
			a.email = id;
		} else if (type == 1) {
			a.phone = id;
		} else {
			a.snsId = id;
		}
		accounts.put(a.uid, a);
		User u = new User();
		u.uid = a.uid;
		u.oauthFrom = type;
		u.editTime = System.currentTimeMillis();
		users.put(u.uid, u);
		return a;
	}

	/** Finds an account by e-mail or phone (types 0/1) or by SNS id (types 2/3). */
	Account findAccount(String id, int type) {
		if (id == null || id.length() == 0) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (type >= 2 ? a.type == type && id.equals(a.snsId) : id.equals(a.email) || id.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	/** Opens a session for the account; older sessions of the same user end (their link gets 1546). */
	String openSession(long uid) {
		sessions.values().removeIf(v -> v == uid);
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(uid);
		sessions.put(sid, uid);
		if (tcp != null) {
			tcp.kick(uid, sid);
		}
		return sid;
	}

	/** Makes and "sends" a verification code: the SMS/mail stand-in prints it. */
	String sendCode(String target) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(target, code);
		StandInServer.log("verification code for " + target + ": " + code);
		return code;
	}

	boolean checkCode(String target, String code) {
		return target != null && code != null && code.equals(codes.get(target));
	}

	/** Welcome notes for a new user: the secretary's text and a claimable reward. */
	void welcome(long uid) {
		systemMessage(uid, SECRETARY, 0, "欢迎加入旅伴！点击#编辑资料#完善你的资料，点击#修改行程#发布你的行程。", 0);
		systemMessage(uid, REWARDS, 21, "新人礼包#完善资料后领取10个金币", 0);
	}

	// ---------------------------------------------------------------- relations

	boolean follows(long from, long to) {
		LinkedHashMap<Long, Long> m = follows.get(from);
		return m != null && m.containsKey(to);
	}

	boolean blocks(long owner, long other) {
		LinkedHashMap<Long, Long> m = blacklists.get(owner);
		return m != null && m.containsKey(other);
	}

	void block(long owner, long other, boolean on) {
		LinkedHashMap<Long, Long> m = blacklists.get(owner);
		if (m == null) {
			m = new LinkedHashMap<Long, Long>();
			blacklists.put(owner, m);
		}
		if (on) {
			m.put(other, System.currentTimeMillis());
		} else {
			m.remove(other);
		}
	}

	// ---------------------------------------------------------------- messages

	/** Stores a chat message; text goes out at once, image/voice when its upload arrives. */
	Msg sendMessage(long from, long to, int type, String content) {
		Msg m = new Msg();
		m.id = nextMsgId++;
		m.from = from;
		m.to = to;
		m.type = type;
		m.content = content;
		m.time = System.currentTimeMillis();
		m.waitingFile = type == 1 || type == 2;
		messages.put(m.id, m);
		talked.add(from + ">" + to);
		if (!m.waitingFile) {
			deliver(m);
		}
		return m;
	}

	/** A message from a system sender; subType and lid as the client reads them. */
	Msg systemMessage(long to, long from, int subType, String content, long lid) {
		Msg m = new Msg();
		m.id = nextMsgId++;
		m.from = from;
		m.to = to;
		m.subType = subType;
		m.lid = lid;
		m.content = content;
		m.time = System.currentTimeMillis();
		messages.put(m.id, m);
		deliver(m);
		return m;
	}

	/** Attaches an uploaded file URL to a waiting image/voice message and delivers it. */
	boolean attachFile(long msgId, String url) {
		Msg m = messages.get(msgId);
		if (m == null || !m.waitingFile) {
			return false;
		}
		m.content = m.type == 1 ? url + "_s.jpg" : url;
		m.waitingFile = false;
		deliver(m);
		return true;
	}

	private void deliver(Msg m) {
		if (isSystem(m.to)) {
			feedback.add(m.from + " to " + m.to + ": " + m.content);
			return;
		}
		if (blocks(m.to, m.from) || tcp == null) {
			return;
		}
		boolean known = isSystem(m.from) || talked.contains(m.to + ">" + m.from) || follows(m.to, m.from);
		LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("MsgId", m.id);
		d.put("Type", m.type);
		d.put("Content", m.content);
		d.put("SrcUid", m.from);
		d.put("DesUid", m.to);
		d.put("serverRecieveTime", m.time);
		d.put("serverSendTime", 0L);
		d.put("stranger", known ? 0 : 1);
		d.put("SUBTYPE", m.subType);
		if (m.lid > 0) {
			d.put("LID", m.lid);
		}
		tcp.push(m.to, 261, d);
	}

	// ---------------------------------------------------------------- plans

	/** Users whose plan goes to the same place at an overlapping time (newest first). */
	List<Long> matches(long uid, Plan mine, int gender) {
		List<Long> out = new ArrayList<Long>();
		for (Plan p : plans.values()) {
			User u = users.get(p.uid);
			if (p.uid == uid || u == null || p.des != mine.des || p.stm > mine.etm + DAY || mine.stm > p.etm + DAY
					|| blocks(uid, p.uid) || blocks(p.uid, uid) || (gender != 0 && u.gender != gender)) {
				continue;
			}
			out.add(0, p.uid);
		}
		return out;
	}

	/** Push 515 to both sides for every other plan on the same flight/train the same day. */
	void companions(Plan p) {
		if ((p.tType != 1 && p.tType != 2) || p.tCode.trim().length() == 0) {
			return;
		}
		for (Plan o : plans.values()) {
			if (o.uid != p.uid && o.tType == p.tType && o.tCode.trim().equalsIgnoreCase(p.tCode.trim())
					&& dayOf(o.stm) == dayOf(p.stm) && !blocks(o.uid, p.uid) && !blocks(p.uid, o.uid)) {
				companionNotice(p.uid, o.uid, p.tType);
				companionNotice(o.uid, p.uid, p.tType);
			}
		}
	}

	private void companionNotice(long to, long other, int transport) {
		LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("SrcUid", other);
		d.put("DesUid", to);
		d.put("TranspType", transport);
		d.put("NickName", users.get(other).name);
		tcp.push(to, 515, d);
	}

	// ---------------------------------------------------------------- JSON views of users

	JSONObject summary(User u) {
		return Json.obj("UID", u.uid, "Nickname", u.name, "HIMG", u.avatar);
	}

	JSONObject detail(User u, long viewer) {
		JSONArray games = new JSONArray();
		for (Long g : u.games) {
			games.put(Json.obj("gameId", g, "icon", RES + "game/" + g + ".png"));
		}
		return Json.obj("userId", u.uid, "nickName", u.name, "avatar", u.avatar, "gender", u.gender, "birthday",
				millis(u.birthday), "industryId", u.careerId, "job", u.job, "height", u.height, "hobby", u.hobby,
				"location", u.place, "imageUrls", new JSONArray(u.album), "games", games, "sign", u.note, "isFocus",
				follows(viewer, u.uid) ? 1 : 0, "version", u.version);
	}

	JSONObject matchItem(User u, Plan p) {
		return Json.obj("userId", u.uid, "nickName", u.name, "gender", u.gender, "birthday", millis(u.birthday),
				"avatar", u.avatar, "industryId", u.careerId, "sign", u.note, "height", u.height, "job", u.job, "hobby",
				u.hobby, "arrival", p.des, "departure", p.src, "arrTime", p.stm, "depTime", p.etm, "type", p.type,
				"note", p.note, "transpType", p.tType, "oauthFrom", u.oauthFrom, "meetFlag", p.mFlag, "permanent",
				p.permanent, "album", u.album.isEmpty() ? 0 : 1, "game", u.games.isEmpty() ? 0 : 1, "editTime",
				u.editTime);
	}

	JSONObject planJson(Plan p) {
		return Json.obj("userId", p.uid, "type", p.type, "version", p.version, "departure", p.src, "arrival", p.des,
				"arrTime", p.stm, "depTime", p.etm, "transpType", p.tType, "transpCode", p.tCode, "note", p.note,
				"meetFlag", p.mFlag, "permanent", p.permanent);
	}

	/** FS candidate row (randomLovers, letMeGuess, MyLovers). */
	JSONObject lover(User u) {
		return Json.obj("UID", u.uid, "NAME", u.name, "HIMG", u.avatar, "GENDER", u.gender, "BDAY",
				millis(u.birthday), "JTYPE", u.careerId, "AUTHTYPE", u.oauthFrom, "ALBUM", u.album.isEmpty() ? 0 : 1,
				"HEIGHT", u.height, "JOB", u.job, "HOBBY", u.hobby, "game", u.games.isEmpty() ? 0 : 1);
	}

	/** Relation row (contacts.json Persons). */
	JSONObject person(User u, long time) {
		return Json.obj("Uid", u.uid, "UserName", u.name, "Gender", u.gender, "Birthday", millis(u.birthday),
				"HImg", u.avatar, "Height", u.height, "Hobby", u.hobby, "Job", u.job, "IndustryId", u.careerId,
				"OauthFrom", u.oauthFrom, "Album", u.album.isEmpty() ? 0 : 1, "game", u.games.isEmpty() ? 0 : 1,
				"Time", time);
	}

	// ---------------------------------------------------------------- time

	/** The current time in ms, strictly increasing between calls (list paging keys on it). */
	long stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
	}

	static long dayOf(long ms) {
		return (ms + java.util.TimeZone.getDefault().getOffset(ms)) / DAY;
	}

	/** "yyyy-MM-dd[ HH:mm[:ss]]" or digits (ms) → ms; anything else → 0. */
	static long millis(Object v) {
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		String s = v == null ? "" : v.toString().trim();
		if (s.matches("\\d{9,}")) {
			return Long.parseLong(s);
		}
		for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
			try {
				SimpleDateFormat df = new SimpleDateFormat(f);
				df.setLenient(false);
				return df.parse(s).getTime();
			} catch (ParseException e) {
				// next form
			}
		}
		return 0;
	}
}
