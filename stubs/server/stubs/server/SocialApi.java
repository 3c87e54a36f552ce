/*
 * Stand-in for the backend's social endpoints: the FS like/guess game at
 * http://server.example/doc/love/... (RemoteApi), and at http://api.server.example/doc/...
 * (the app's Volley ApiClient) dates, follows/friends/fans, the survey, the games catalogue and
 * reward claims. System notices go out as chat pushes from the system senders 2 (FS), 715181
 * (fans), 715194 (dates).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocialApi {

	/** Free likes a day before coins are needed, and the hard daily limit. */
	private static final int FREE_LIKES = 3, MAX_LIKES = 10;

	/** Free guesses per like before coins are needed, and the hard limit per like. */
	private static final int FREE_GUESSES = 3, MAX_GUESSES = 6;

	private static final String[] THEMES = {"喝咖啡", "看电影", "吃饭", "运动", "逛街", "唱歌"};

	/** id, title, package, activity, developer, version, size, flag new */
	private static final String[][] GAMES = {
			{"1", "旅途消消乐", "com.example.game.travelmatch", "com.example.game.travelmatch.MainActivity", "旅途游戏工作室",
					"1.2.0", "5242880", "0"},
			{"2", "城市大亨", "com.example.game.citytycoon", "com.example.game.citytycoon.StartActivity", "城市游戏",
					"2.0.1", "12582912", "0"},
			{"3", "飞行棋", "com.example.game.flightchess", "com.example.game.flightchess.MainActivity", "棋牌小站",
					"1.0.0", "3145728", "1"}};

	private final Store s;

	SocialApi(Store s) {
		this.s = s;
	}

	void register(Map<String, StandInServer.Route> r) {
		r.put("/doc/love/activeLove.json", this::activeLove);
		r.put("/doc/love/randomLovers.json", this::randomLovers);
		r.put("/doc/love/fallInLove.json", this::fallInLove);
		r.put("/doc/love/checkLovers.json", this::checkLovers);
		r.put("/doc/love/letMeGuess.json", this::letMeGuess);
		r.put("/doc/love/checkGuess.json", this::checkGuess);
		r.put("/doc/love/MyLovers.json", this::myLovers);
		r.put("/doc/dating/create_dating.json", this::createDating);
		r.put("/doc/dating/themes.json", this::themes);
		r.put("/doc/dating/datings.json", this::datings);
		r.put("/doc/dating/dating_detail.json", this::detail);
		r.put("/doc/dating/deal_dating.json", this::deal);
		r.put("/doc/dating/dating_pass.json", this::pass);
		r.put("/doc/dating/dating_invite.json", this::invite);
		r.put("/doc/dating/cancel_dating.json", this::cancel);
		r.put("/doc/dating/dating_messages.json", this::dateCounts);
		r.put("/doc/dating/dating_pass_messages.json", req -> dateNotes(req, 1));
		r.put("/doc/dating/dating_request_messages.json", req -> dateNotes(req, 2));
		r.put("/doc/dating/dating_invite_messages.json", req -> dateNotes(req, 3));
		r.put("/doc/dating/dating_cancel_messages.json", req -> dateNotes(req, 4));
		r.put("/doc/contact/contacts.json", this::contacts);
		r.put("/doc/contact/contact_follow.json", this::follow);
		r.put("/doc/survey/survey_theme.json", this::survey);
		r.put("/doc/game/games.json", this::games);
		r.put("/doc/game/game_info.json", this::gameInfo);
		r.put("/doc/game/download_request.json", this::download);
		r.put("/doc/account/request_awards.json", this::awards);
	}

	private static JSONObject rc(int rc) {
		return Json.obj("RC", rc);
	}

	private boolean apart(long a, long b) {
		return s.blocks(a, b) || s.blocks(b, a);
	}

	// ---------------------------------------------------------------- FS (一见钟情)

	private JSONObject activeLove(JSONObject req) {
		if (!s.users.containsKey(req.optLong("UID"))) {
			return rc(1);
		}
		s.fsActive.put(req.optLong("UID"), Store.dayOf(System.currentTimeMillis()));
		return rc(0);
	}

	/** Users of the other gender (any gender when unknown), fresh order each call. */
	private List<Store.User> candidates(long uid, int ownGender, long also) {
		List<Store.User> out = new ArrayList<Store.User>();
		int wanted = ownGender == 1 ? 2 : ownGender == 2 ? 1 : 0;
		for (Store.User u : s.users.values()) {
			if (u.uid != uid && u.uid != also && u.isPublic == 0 && (wanted == 0 || u.gender == wanted)
					&& !apart(uid, u.uid)) {
				out.add(u);
			}
		}
		Collections.shuffle(out, s.random);
		return out;
	}

	private boolean expired(Store.Like l) {
		return l.status == 0 && System.currentTimeMillis() > l.created + Store.DAY;
	}

	private JSONObject randomLovers(JSONObject req) {
		long uid = req.optLong("UID");
		if (!s.users.containsKey(uid)) {
			return rc(1);
		}
		List<Store.User> all = candidates(uid, req.optInt("GENDER"), 0);
		JSONArray data = new JSONArray();
		for (Store.User u : all.subList(0, Math.min(6, all.size()))) {
			data.put(s.lover(u));
		}
		return Json.obj("RC", 0, "COUNT", data.length(), "TOTAL", all.size(), "DATA", data);
	}

	private JSONObject fallInLove(JSONObject req) {
		long uid = req.optLong("UID"), to = req.optLong("TOUID");
		Store.User me = s.users.get(uid), other = s.users.get(to);
		if (me == null || other == null || uid == to || other.isPublic == 1 || apart(uid, to)) {
			return rc(1);
		}
		int today = 0;
		for (Store.Like l : s.likes.values()) {
			if (l.from == uid && l.to == to && l.status == 0 && !expired(l)) {
				return Json.obj("RC", 0, "LID", l.lid);
			}
			if (l.from == uid && Store.dayOf(l.created) == Store.dayOf(System.currentTimeMillis())) {
				today++;
			}
		}
		if (today >= MAX_LIKES) {
			return rc(3);
		}
		if (today >= FREE_LIKES) {
			if (me.coins <= 0) {
				return rc(2);
			}
			me.coins--;
		}
		Store.Like l = new Store.Like();
		l.lid = s.nextLid++;
		l.from = uid;
		l.to = to;
		l.created = s.stamp();
		s.likes.put(l.lid, l);
		s.systemMessage(to, Store.FS_NOTICE, 1, "有人对你一见钟情了，快来猜猜是谁吧", l.lid);
		return Json.obj("RC", 0, "LID", l.lid);
	}

	private JSONObject checkLovers(JSONObject req) {
		JSONArray lids = req.optJSONArray("LIDS");
		for (int i = 0; lids != null && i < lids.length(); i++) {
			Store.Like l = s.likes.get(lids.optLong(i));
			if (l != null && expired(l)) {
				s.likes.remove(l.lid);
			}
		}
		return rc(0);
	}

	/** The liker hidden among up to four other users of the liker's gender. */
	private JSONObject letMeGuess(JSONObject req) {
		Store.Like l = s.likes.get(req.optLong("LID"));
		if (l == null || l.status != 0 || expired(l)) {
			return rc(1);
		}
		Store.User liker = s.users.get(l.from);
		List<Store.User> others = candidates(l.to, liker.gender == 1 ? 2 : liker.gender == 2 ? 1 : 0, l.from);
		List<Store.User> shown = new ArrayList<Store.User>(others.subList(0, Math.min(4, others.size())));
		shown.add(liker);
		Collections.shuffle(shown, s.random);
		JSONArray data = new JSONArray();
		for (Store.User u : shown) {
			data.put(s.lover(u));
		}
		return Json.obj("RC", 0, "DATA", data);
	}

	private JSONObject checkGuess(JSONObject req) {
		long lid = req.optLong("LID");
		Store.Like l = s.likes.get(lid);
		if (l == null || l.status != 0 || expired(l)) {
			return Json.obj("RC", 1, "LID", lid);
		}
		if (l.guesses >= MAX_GUESSES) {
			return Json.obj("RC", 3, "LID", lid);
		}
		if (l.guesses >= FREE_GUESSES) {
			Store.User guesser = s.users.get(l.to);
			if (guesser.coins <= 0) {
				return Json.obj("RC", 2, "LID", lid);
			}
			guesser.coins--;
		}
		l.guesses++;
		if (req.optLong("SUID") != l.from) {
			return Json.obj("RC", 1, "LID", lid);
		}
		l.status = 1;
		l.matched = s.stamp();
		s.systemMessage(l.from, Store.FS_NOTICE, 2, "你的一见钟情配对成功了，快去打个招呼吧", lid);
		return Json.obj("RC", 0, "LID", lid);
	}

	/** Likes the user sent, and matches the user guessed, changed after TMS. */
	private JSONObject myLovers(JSONObject req) throws JSONException {
		long uid = req.optLong("UID"), since = req.optLong("TMS");
		JSONArray data = new JSONArray();
		for (Store.Like l : s.likes.values()) {
			boolean mine = l.from == uid || (l.to == uid && l.status == 1);
			if (mine && Math.max(l.created, l.matched) > since) {
				JSONObject o = s.lover(s.users.get(l.from == uid ? l.to : l.from));
				o.put("LID", l.lid);
				o.put("STATUS", l.status);
				o.put("CREATETIME", l.created);
				data.put(o);
			}
		}
		return Json.obj("RC", 0, "DATA", data);
	}

	// ---------------------------------------------------------------- dates

	private Store.DateEvent ongoing(long uid) {
		for (Store.DateEvent d : s.dates.values()) {
			if (d.creator == uid && !d.cancelled && d.time > System.currentTimeMillis()) {
				return d;
			}
		}
		return null;
	}

	private static int passed(Store.DateEvent d) {
		int n = 0;
		for (int state : d.members.values()) {
			n += state == 2 ? 1 : 0;
		}
		return n;
	}

	/** Records a date activity row for uid and tells uid through the 715194 sender. */
	private void note(long uid, int kind, long other, Store.DateEvent d, String text) {
		Store.DateNote n = new Store.DateNote();
		n.uid = uid;
		n.kind = kind;
		n.other = other;
		n.dateId = d.id;
		n.time = s.stamp();
		s.dateNotes.add(n);
		s.systemMessage(uid, Store.DATE_NEWS, 0, s.users.get(other).name + text + "「" + d.title + "」", 0);
	}

	private JSONObject createDating(JSONObject req) {
		long uid = req.optLong("Uid");
		JSONObject d = req.optJSONObject("Data");
		if (!s.users.containsKey(uid) || d == null || d.optString("Title").trim().isEmpty()
				|| d.optLong("Time") <= System.currentTimeMillis()) {
			return rc(1);
		}
		if (ongoing(uid) != null) {
			return rc(2);
		}
		int type = d.optInt("Type", 1);
		if (type == 2 && (d.optInt("Num") < 3 || d.optInt("Num") > 20)) {
			return rc(3);
		}
		int today = 0;
		for (Store.DateEvent e : s.dates.values()) {
			today += e.creator == uid && Store.dayOf(e.created) == Store.dayOf(System.currentTimeMillis()) ? 1 : 0;
		}
		if (today >= 3) {
			return rc(4);
		}
		Store.DateEvent e = new Store.DateEvent();
		e.id = s.nextDateId++;
		e.creator = uid;
		e.title = d.optString("Title");
		e.themeId = d.optLong("ThemeId");
		e.type = type;
		e.time = d.optLong("Time");
		e.cityId = d.optLong("CityId");
		e.place = d.optString("Place");
		e.payType = d.optInt("PayType");
		e.gender = d.optInt("Gender");
		e.limit = type == 2 ? d.optInt("Num") : 1;
		e.created = s.stamp();
		s.dates.put(e.id, e);
		return Json.obj("RC", 0, "Data", Json.obj("DateId", e.id));
	}

	private JSONObject themes(JSONObject req) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < THEMES.length; i++) {
			a.put(theme(i + 1));
		}
		return Json.obj("RC", 0, "Ver", 1, "Data", a);
	}

	private static JSONObject theme(long id) {
		String title = id >= 1 && id <= THEMES.length ? THEMES[(int) id - 1] : "约会";
		return Json.obj("ThemeId", id, "Title", title, "Icon", Store.RES + "theme/" + id + "_icon.png", "Pic",
				Store.RES + "theme/" + id + "_pic.png");
	}

	private JSONObject dateItem(Store.DateEvent d) {
		Store.User u = s.users.get(d.creator);
		JSONObject t = theme(d.themeId);
		return Json.obj("Uid", u.uid, "UserName", u.name, "Gender", u.gender, "Birthday", Store.millis(u.birthday),
				"HImg", u.avatar, "DateId", d.id, "Title", d.title, "Type", d.type, "PayType", d.payType, "Time",
				d.time, "CityId", d.cityId, "Place", d.place, "JoinNum", d.members.size(), "Limit", d.limit,
				"ThemeId", d.themeId, "ThemeTitle", t.optString("Title"), "ThemeIcon", t.optString("Icon"), "Tms",
				d.created);
	}

	private JSONObject datings(JSONObject req) {
		long uid = req.optLong("Uid"), before = req.optLong("Tms");
		JSONObject f = req.optJSONObject("Data");
		f = f == null ? new JSONObject() : f;
		Store.Plan plan = s.plans.get(uid);
		List<Store.DateEvent> list = new ArrayList<Store.DateEvent>(s.dates.values());
		Collections.reverse(list);
		JSONArray data = new JSONArray();
		for (Store.DateEvent d : list) {
			Store.User owner = s.users.get(d.creator);
			if (d.cancelled || d.time <= System.currentTimeMillis() || (before > 0 && d.created >= before)
					|| apart(uid, d.creator) || (f.has("Gender") && owner.gender != f.optInt("Gender"))
					|| (f.has("Type") && d.type != f.optInt("Type"))
					|| (f.has("PayType") && d.payType != f.optInt("PayType"))
					|| (f.optInt("LocationType") == 1 && (plan == null || plan.des != d.cityId))) {
				continue;
			}
			data.put(dateItem(d));
			if (data.length() == 10) {
				break;
			}
		}
		return Json.obj("RC", 0, "Data", data);
	}

	private JSONObject detail(JSONObject req) throws JSONException {
		long uid = req.optLong("Uid");
		Store.DateEvent d = s.dates.get(req.optLong("DateId"));
		if (d == null) {
			return rc(1);
		}
		JSONObject o = dateItem(d);
		Integer member = d.members.get(uid);
		o.put("State", d.cancelled || d.time <= System.currentTimeMillis() ? 3 : member == null ? 0 : member);
		o.put("ThemeUrl", theme(d.themeId).optString("Pic"));
		JSONArray join = new JSONArray();
		for (Long m : d.members.keySet()) {
			join.put(Json.obj("Uid", m, "HImg", s.users.get(m).avatar));
		}
		o.put("JoinList", join);
		return Json.obj("RC", 0, "Data", o);
	}

	private JSONObject deal(JSONObject req) {
		long uid = req.optLong("Uid");
		Store.DateEvent d = s.dates.get(req.optLong("DateId"));
		JSONObject data = req.optJSONObject("Data");
		if (d == null || !s.users.containsKey(uid) || d.creator == uid || data == null) {
			return rc(1);
		}
		if (d.cancelled || d.time <= System.currentTimeMillis()) {
			return rc(3);
		}
		if (data.optInt("Join") == 1) {
			if (!d.members.containsKey(uid)) {
				if (passed(d) >= d.limit) {
					return rc(2);
				}
				d.members.put(uid, 1);
				note(d.creator, 2, uid, d, "报名了你的约会");
			}
		} else if (d.members.remove(uid) != null) {
			note(d.creator, 4, uid, d, "取消了报名");
		}
		return rc(0);
	}

	private JSONObject pass(JSONObject req) {
		long uid = req.optLong("Uid"), applicant = req.optLong("PassId");
		Store.DateEvent d = ongoing(uid);
		if (d == null || !d.members.containsKey(applicant)) {
			return rc(1);
		}
		if (d.members.get(applicant) != 2) {
			if (passed(d) >= d.limit) {
				return rc(2);
			}
			d.members.put(applicant, 2);
			note(applicant, 1, uid, d, "通过了你的报名");
		}
		return rc(0);
	}

	private JSONObject invite(JSONObject req) {
		long uid = req.optLong("Uid"), guest = req.optLong("InviteId");
		Store.User g = s.users.get(guest);
		if (g == null || g.isPublic == 1 || guest == uid || apart(uid, guest)) {
			return rc(1);
		}
		Store.DateEvent d = ongoing(uid);
		if (d == null) {
			return rc(3);
		}
		if (d.members.containsKey(guest)) {
			return rc(4);
		}
		if (passed(d) >= d.limit) {
			return rc(2);
		}
		note(guest, 3, uid, d, "邀请你参加约会");
		return rc(0);
	}

	private JSONObject cancel(JSONObject req) {
		long uid = req.optLong("Uid");
		Store.DateEvent d = s.dates.get(req.optLong("DateId"));
		if (d == null || d.creator != uid) {
			return rc(1);
		}
		if (d.cancelled || d.time <= System.currentTimeMillis()) {
			return rc(2);
		}
		d.cancelled = true;
		for (Long m : d.members.keySet()) {
			note(m, 4, uid, d, "取消了约会");
		}
		return rc(0);
	}

	private long[] readTimes(long uid) {
		long[] t = s.dateRead.get(uid);
		if (t == null) {
			t = new long[5];
			s.dateRead.put(uid, t);
		}
		return t;
	}

	private JSONObject dateCounts(JSONObject req) {
		long uid = req.optLong("Uid");
		long[] read = readTimes(uid);
		int[] n = new int[5];
		for (Store.DateNote note : s.dateNotes) {
			if (note.uid == uid && note.time > read[note.kind]) {
				n[note.kind]++;
			}
		}
		return Json.obj("RC", 0, "Data",
				Json.obj("SignAgreed", n[1], "SignRequest", n[2], "Invited", n[3], "Canceled", n[4]));
	}

	/** One of the four date activity lists, newest first, 10 a page; the first page marks it read. */
	private JSONObject dateNotes(JSONObject req, int kind) {
		long uid = req.optLong("Uid"), before = req.optLong("Tms");
		JSONArray data = new JSONArray();
		for (int i = s.dateNotes.size() - 1; i >= 0 && data.length() < 10; i--) {
			Store.DateNote n = s.dateNotes.get(i);
			if (n.uid != uid || n.kind != kind || (before > 0 && n.time >= before)) {
				continue;
			}
			Store.User o = s.users.get(n.other);
			Store.DateEvent d = s.dates.get(n.dateId);
			Integer state = d.members.get(d.creator == uid ? n.other : uid);
			data.put(Json.obj("Uid", o.uid, "UserName", o.name, "Gender", o.gender, "Birthday",
					Store.millis(o.birthday), "HImg", o.avatar, "Hobby", o.hobby, "CityId", d.cityId, "State",
					state == null ? 0 : state, "Time", n.time, "DateId", d.id, "Title", d.title));
		}
		if (before == 0) {
			readTimes(uid)[kind] = s.stamp();
		}
		return Json.obj("RC", 0, "Data", data);
	}

	// ---------------------------------------------------------------- relations

	private JSONObject follow(JSONObject req) {
		long uid = req.optLong("Uid"), other = req.optLong("FollowId");
		JSONObject d = req.optJSONObject("Data");
		Store.User u = s.users.get(uid), o = s.users.get(other);
		if (u == null || o == null || uid == other || o.isPublic == 1 || d == null) {
			return rc(1);
		}
		LinkedHashMap<Long, Long> mine = s.follows.get(uid);
		if (mine == null) {
			mine = new LinkedHashMap<Long, Long>();
			s.follows.put(uid, mine);
		}
		if (d.optInt("Follow") == 1) {
			if (!mine.containsKey(other)) {
				mine.put(other, s.stamp());
				s.systemMessage(other, Store.FANS, 0, u.name + "关注了你", 0);
			}
		} else {
			mine.remove(other);
		}
		return rc(0);
	}

	/** Friends (mutual follows), following or fans, newest first, 10 a page older than Tms. */
	private JSONObject contacts(JSONObject req) {
		long uid = req.optLong("Uid"), before = req.optLong("Tms");
		JSONObject d = req.optJSONObject("Data");
		int type = d == null ? 1 : d.optInt("Type", 1);
		Map<Long, Long> following = new LinkedHashMap<Long, Long>(), fans = new LinkedHashMap<Long, Long>(),
				friends = new LinkedHashMap<Long, Long>();
		if (s.follows.containsKey(uid)) {
			following.putAll(s.follows.get(uid));
		}
		for (Map.Entry<Long, LinkedHashMap<Long, Long>> e : s.follows.entrySet()) {
			Long t = e.getValue().get(uid);
			if (t != null) {
				fans.put(e.getKey(), t);
			}
		}
		for (Map.Entry<Long, Long> e : following.entrySet()) {
			if (fans.containsKey(e.getKey())) {
				friends.put(e.getKey(), Math.max(e.getValue(), fans.get(e.getKey())));
			}
		}
		Map<Long, Long> chosen = type == 2 ? following : type == 3 ? fans : friends;
		List<Map.Entry<Long, Long>> rows = new ArrayList<Map.Entry<Long, Long>>(chosen.entrySet());
		rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		JSONArray persons = new JSONArray();
		for (Iterator<Map.Entry<Long, Long>> it = rows.iterator(); it.hasNext() && persons.length() < 10;) {
			Map.Entry<Long, Long> e = it.next();
			if (before == 0 || e.getValue() < before) {
				persons.put(s.person(s.users.get(e.getKey()), e.getValue()));
			}
		}
		return Json.obj("RC", 0, "Type", type, "FriendCount", friends.size(), "FollowCount", following.size(),
				"FanCount", fans.size(), "Persons", persons);
	}

	// ---------------------------------------------------------------- survey, games, awards

	private JSONObject survey(JSONObject req) {
		return Json.obj("RC", 0, "Data", Json.obj("SurveyId", 1, "Title", "旅行性格小测试", "Url",
				"http://server.example/survey/1.html"));
	}

	private JSONObject game(String[] g, boolean full) throws JSONException {
		long id = Long.parseLong(g[0]);
		Integer n = s.gameDownloads.get(id);
		JSONObject o = Json.obj("GameId", id, "Title", g[1], "Logo", Store.RES + "game/" + id + ".png", "GameUrl",
				Store.RES + "game/" + id + ".apk", "PkgName", g[2], "Num", n == null ? 0 : n, "Flag",
				Integer.parseInt(g[7]), "Pic", Store.RES + "game/" + id + "_shot1.png," + Store.RES + "game/" + id
						+ "_shot2.png");
		if (full) {
			o.put("ActivityName", g[3]);
			o.put("Desc", g[1] + "：旅途中的休闲小游戏。");
			o.put("Developer", g[4]);
			o.put("Version", g[5]);
			o.put("Size", Long.parseLong(g[6]));
			o.put("UpdateTime", 1700000000000L);
			o.put("UpdateDesc", "修复已知问题");
			o.put("System", "Android 4.0+");
			o.put("Time", 1690000000000L);
		}
		return o;
	}

	/** The catalogue as it stands: GAMES and the games added, less the games removed. */
	private List<String[]> catalogue() {
		List<String[]> all = new ArrayList<String[]>(java.util.Arrays.asList(GAMES));
		for (Map.Entry<Long, String> e : s.gamesAdded.entrySet()) {
			String[] g = GAMES[0].clone();
			g[0] = String.valueOf(e.getKey());
			g[1] = e.getValue();
			g[2] += e.getKey();
			all.add(g);
		}
		all.removeIf(g -> s.gamesRemoved.contains(Long.valueOf(g[0])));
		return all;
	}

	private JSONObject games(JSONObject req) throws JSONException {
		JSONArray a = new JSONArray();
		for (String[] g : catalogue()) {
			a.put(game(g, false));
		}
		return Json.obj("RC", 0, "Data", a);
	}

	private JSONObject gameInfo(JSONObject req) throws JSONException {
		for (String[] g : catalogue()) {
			if (g[0].equals(String.valueOf(req.optLong("GameId")))) {
				return Json.obj("RC", 0, "Data", game(g, true));
			}
		}
		return rc(2);
	}

	private JSONObject download(JSONObject req) {
		long id = req.optLong("GameId");
		Store.User u = s.users.get(req.optLong("Uid"));
		if (u == null || id < 1 || id > GAMES.length + s.gamesAdded.size()) {
			return rc(1);
		}
		Integer n = s.gameDownloads.get(id);
		s.gameDownloads.put(id, n == null ? 1 : n + 1);
		u.games.add(id);
		return rc(0);
	}

	private JSONObject awards(JSONObject req) {
		Store.Msg m = s.messages.get(req.optLong("MsgId"));
		Store.User u = s.users.get(req.optLong("Uid"));
		if (m == null || u == null || m.to != u.uid || m.from != Store.REWARDS || m.subType != 21) {
			return rc(1);
		}
		if (m.claimed) {
			return rc(3);
		}
		if (System.currentTimeMillis() + s.clockAhead > m.time + Store.DAY) {
			return rc(2);
		}
		m.claimed = true;
		return rc(0);
	}
}
