/*
 * Stand-in for the backend's blocking HTTP API at http://server.example/doc/... (the app's
 * RemoteApi): accounts (login, register, codes, password reset, phone binding, logout, feedback,
 * quiet hours, gender, reports), contacts (summary and full profiles, matches by plan, blacklist),
 * journeys, activity/clock and order ids. Key names and result codes are those the app reads
 * (ServerJson, FsJsonHelper).
 */
package stubs.server;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class HttpApi {

	private final StandInServer server;
	private final Store s;

	HttpApi(StandInServer server) {
		this.server = server;
		this.s = server.store;
	}

	void register(Map<String, StandInServer.Route> r) {
		r.put("/doc/account/login", this::login);
		r.put("/doc/account/register", this::register);
		r.put("/doc/account/checkInputExist", this::checkInputExist);
		r.put("/doc/account/getVercode", this::getVercode);
		r.put("/doc/account/verifyCode", this::verifyCode);
		r.put("/doc/account/getBackPwd", this::getBackPwd);
		r.put("/doc/account/linkUserPhone.json", this::linkUserPhone);
		r.put("/doc/account/logout", this::logout);
		r.put("/doc/account/suggest.json", this::suggest);
		r.put("/doc/account/keepQuietTime.json", this::keepQuietTime);
		r.put("/doc/account/getKeepQuietTime.json", this::getKeepQuietTime);
		r.put("/doc/account/changeUserGender.json", this::changeUserGender);
		r.put("/doc/account/VerifyChatContent.json", this::verifyChatContent);
		r.put("/doc/contact/getSummaryInfoById", this::summary);
		r.put("/doc/contact/getUserInfoById", this::userInfo);
		r.put("/doc/contact/getMatchedContactUsers", this::matched);
		r.put("/doc/contact/getMatchedContactUsersFilter", this::matchedFilter);
		r.put("/doc/contact/getContactInfoByIds.json", this::byIds);
		r.put("/doc/contact/getBlacklist", this::blacklist);
		r.put("/doc/journey/getJourneyByUid.json", this::journey);
		r.put("/doc/http/user_activity.json", this::activity);
		r.put("/doc/coins/generateOrderId.json", this::orderId);
	}

	private static JSONObject data(JSONObject req) {
		JSONObject d = req.optJSONObject("Data");
		return d == null ? new JSONObject() : d;
	}

	private static JSONObject rc(int fid, int rc) {
		return Json.obj("FID", fid, "RC", rc);
	}

	/** A failed account reply: Data is required by the app's parsers, ERROR is shown on register. */
	private static JSONObject fail(int fid, int rc, String error) {
		return Json.obj("FID", fid, "RC", rc, "Data", Json.obj("ERROR", error));
	}

	private JSONObject signedIn(int fid, Store.Account a) {
		String sid = s.openSession(a.uid);
		return Json.obj("FID", fid, "RC", 0, "Data", Json.obj("Aid", a.aid, "Uid", a.uid, "SIP",
				StandInServer.TCP_HOST, "SPT", String.valueOf(server.tcpPort), "SID", sid, "Phone", a.phone));
	}

	// ---------------------------------------------------------------- account

	private JSONObject login(JSONObject req) {
		JSONObject d = data(req);
		int type = d.optInt("Type", -1);
		String id = d.optString("UAID");
		Store.Account a;
		if (type == 0 || type == 1) {
			a = s.findAccount(id, type);
			if (a == null || !a.password.equals(d.optString("PWD"))) {
				return fail(1540, 1, "账号或密码错误");
			}
		} else if (type == 2 || type == 3) {
			String[] token = s.snsTokens.get(d.optString("AToken"));
			if (token == null || !token[0].equals(String.valueOf(type)) || !token[1].equals(id)) {
				return fail(1540, 2, "授权已失效，请重新授权");
			}
			a = s.findAccount(id, type);
			if (a == null) {
				a = s.newAccount(type, id, "");
				s.users.get(a.uid).name = (type == 2 ? "QQ用户" : "微博用户") + a.uid;
				// the sign-in service's picture of the person becomes the head image
				s.users.get(a.uid).avatar = Store.RES + "head/sns" + a.uid + ".png";
				s.welcome(a.uid);
			}
		} else {
			return fail(1540, 1, "不支持的登录方式");
		}
		return signedIn(1540, a);
	}

	private JSONObject register(JSONObject req) {
		JSONObject d = data(req);
		String input = d.optString("Input").trim();
		int type = d.optInt("InputType") == 1 ? 1 : 0;
		if (input.isEmpty() || d.optString("PWD").isEmpty()) {
			return fail(1537, 1, "注册信息不完整");
		}
		if (s.findAccount(input, type) != null) {
			return fail(1537, 2, type == 1 ? "该手机号已被注册" : "该邮箱已被注册");
		}
		if (type == 1 && !s.verifiedPhones.contains(input)) {
			return fail(1537, 3, "手机号未通过验证");
		}
		Store.Account a = s.newAccount(type, input, d.optString("PWD"));
		Store.User u = s.users.get(a.uid);
		u.name = d.optString("Name");
		u.gender = d.optInt("Gender");
		u.birthday = d.optString("BDay");
		u.avatar = d.optString("HImg");
		s.welcome(a.uid);
		return signedIn(1537, a);
	}

	private JSONObject checkInputExist(JSONObject req) {
		JSONObject d = data(req);
		String input = d.optString("Input").trim();
		if (input.isEmpty() || s.findAccount(input, 0) != null) {
			return rc(1547, 1);
		}
		if (d.optInt("InputType") == 1) {
			s.sendCode(input);
		}
		return rc(1547, 0);
	}

	private static String target(JSONObject d) {
		return d.has("EMAIL") ? d.optString("EMAIL") : d.optString("PN");
	}

	private JSONObject getVercode(JSONObject req) {
		String target = target(data(req));
		if (s.findAccount(target, 0) == null) {
			return rc(1538, 1);
		}
		s.sendCode(target);
		return rc(1538, 0);
	}

	private JSONObject verifyCode(JSONObject req) {
		JSONObject d = data(req);
		if (!s.checkCode(d.optString("PN"), d.optString("VCode"))) {
			return rc(1539, 1);
		}
		s.verifiedPhones.add(d.optString("PN"));
		return rc(1539, 0);
	}

	private JSONObject getBackPwd(JSONObject req) {
		JSONObject d = data(req);
		String target = target(d);
		Store.Account a = s.findAccount(target, 0);
		if (a == null || d.optString("NEWPWD").isEmpty()) {
			return rc(1033, 1);
		}
		if (!s.checkCode(target, d.optString("VCode"))) {
			return rc(1033, 2);
		}
		a.password = d.optString("NEWPWD");
		s.codes.remove(target);
		return rc(1033, 0);
	}

	private JSONObject linkUserPhone(JSONObject req) {
		JSONObject d = data(req);
		Store.Account a = s.accounts.get(d.optLong("UID"));
		String phone = d.optString("PHONE");
		if (a == null) {
			return rc(1034, 1);
		}
		if (!s.checkCode(phone, d.optString("VCODE"))) {
			return rc(1034, 2);
		}
		Store.Account other = s.findAccount(phone, 1);
		if (other != null && other != a) {
			return rc(1034, 3);
		}
		a.phone = phone;
		if (a.type >= 2 && !d.optString("PWD").isEmpty()) {
			a.password = d.optString("PWD");
		}
		s.codes.remove(phone);
		return rc(1034, 0);
	}

	private JSONObject logout(JSONObject req) {
		JSONObject d = data(req);
		long uid = d.optLong("UID");
		Long owner = s.sessions.get(d.optString("SID"));
		if (owner != null && owner == uid) {
			s.sessions.remove(d.optString("SID"));
			s.tcp.unbind(uid);
		}
		return rc(1543, 0);
	}

	private JSONObject suggest(JSONObject req) {
		JSONObject d = data(req);
		if (d.optString("Content").trim().isEmpty()) {
			return rc(1029, 1);
		}
		s.feedback.add(d.optLong("UID") + ": " + d.optString("Content"));
		return rc(1029, 0);
	}

	private JSONObject keepQuietTime(JSONObject req) {
		int start = req.optInt("STM", -1), len = req.optInt("LEN", -1), on = req.optInt("QSTATUS", -1);
		if (!s.users.containsKey(req.optLong("UID")) || start < 0 || start > 23 || len < 0 || len > 24 || on < 0
				|| on > 1) {
			return rc(2054, 1);
		}
		s.quiet.put(req.optLong("UID"), new int[] {start, len, on});
		return rc(2054, 0);
	}

	private JSONObject getKeepQuietTime(JSONObject req) {
		if (!s.users.containsKey(req.optLong("UID"))) {
			return rc(2055, 1);
		}
		int[] q = s.quiet.get(req.optLong("UID"));
		q = q == null ? new int[] {22, 8, 0} : q;
		return Json.obj("FID", 2055, "RC", 0, "STM", q[0], "LEN", q[1], "QSTATUS", q[2]);
	}

	private JSONObject changeUserGender(JSONObject req) {
		Store.User u = s.users.get(req.optLong("UID"));
		int gender = req.optInt("GENDER");
		if (u == null || u.isPublic == 1 || (gender != 1 && gender != 2)) {
			return rc(2306, 1);
		}
		u.gender = gender;
		u.version++;
		return rc(2306, 0);
	}

	private JSONObject verifyChatContent(JSONObject req) {
		long uid = req.optLong("Uid"), bad = req.optLong("BadUid");
		if (!s.users.containsKey(uid) || !s.users.containsKey(bad) || Store.isSystem(bad)) {
			return Json.obj("RC", 1);
		}
		s.reports.add(uid + " reported " + bad + ": " + req.optJSONArray("ChatContent"));
		s.block(uid, bad, true);
		return Json.obj("RC", 0);
	}

	// ---------------------------------------------------------------- contact

	private JSONObject summary(JSONObject req) {
		Store.User u = s.users.get(data(req).optLong("UID"));
		if (u == null) {
			return Json.obj("FID", 1285, "RC", 1, "Data", new JSONObject());
		}
		return Json.obj("FID", 1285, "RC", 0, "isPublic", u.isPublic, "Data", s.summary(u));
	}

	private JSONObject userInfo(JSONObject req) {
		JSONObject d = data(req);
		Store.User u = s.users.get(d.optLong("UID"));
		if (u == null) {
			return Json.obj("FID", 1285, "RC", 1, "RVC", 0, "Data", new JSONObject());
		}
		return Json.obj("FID", 1285, "RC", 0, "RVC", 2, "isPublic", u.isPublic, "Data",
				s.detail(u, d.optLong("SelfId")));
	}

	/** Match list of the plan: first 20 users in Data, the other ids in IDS. RC 2 no plan, 4 expired. */
	private JSONObject matchReply(long uid, Store.Plan plan, int filterType, int filterValue) {
		if (plan == null) {
			return rc(1281, 2);
		}
		if (plan.etm + Store.DAY < System.currentTimeMillis()) {
			return rc(1281, 4);
		}
		List<Long> ids = s.matches(uid, plan, filterType == 0 ? filterValue : 0);
		JSONArray data = new JSONArray(), rest = new JSONArray();
		for (Long id : ids) {
			if (data.length() < 20) {
				data.put(s.matchItem(s.users.get(id), s.plans.get(id)));
			} else {
				rest.put(id);
			}
		}
		return Json.obj("FID", 1281, "RC", 0, "IDS", rest, "Data", data);
	}

	private JSONObject matched(JSONObject req) {
		long uid = req.optLong("UID");
		JSONObject d = data(req);
		Store.Plan plan = s.plans.get(uid);
		if (req.optInt("Type") == 2 && d.has("Des")) {
			plan = new Store.Plan();
			plan.uid = uid;
			plan.des = d.optLong("Des");
			plan.src = d.optLong("Src");
			plan.stm = Store.millis(d.opt("STM"));
			plan.etm = Math.max(plan.stm, Store.millis(d.opt("ETM")));
		}
		return matchReply(uid, plan, req.optInt("FType"), req.optInt("FValue"));
	}

	private JSONObject matchedFilter(JSONObject req) {
		long uid = req.optLong("UID");
		JSONObject d = data(req);
		return matchReply(uid, s.plans.get(uid), d.optInt("FType"), d.optInt("FValue"));
	}

	private JSONObject byIds(JSONObject req) {
		JSONArray ids = req.optJSONArray("Data");
		JSONArray data = new JSONArray();
		for (int i = 0; ids != null && i < ids.length() && i < 20; i++) {
			long id = ids.optLong(i);
			Store.User u = s.users.get(id);
			Store.Plan p = s.plans.get(id);
			if (u != null && p != null) {
				data.put(s.matchItem(u, p));
			}
		}
		return Json.obj("FID", 2056, "RC", 0, "Data", data);
	}

	private JSONObject blacklist(JSONObject req) {
		long uid = data(req).optLong("UID");
		if (!s.users.containsKey(uid)) {
			return rc(1286, 1);
		}
		JSONArray list = new JSONArray();
		Map<Long, Long> m = s.blacklists.get(uid);
		if (m != null) {
			for (Map.Entry<Long, Long> e : m.entrySet()) {
				Store.User u = s.users.get(e.getKey());
				list.put(Json.obj("userId", u.uid, "nickname", u.name, "avatar", u.avatar, "updateData", e.getValue()));
			}
		}
		return Json.obj("FID", 1286, "RC", 0, "Data", list);
	}

	// ---------------------------------------------------------------- other

	private JSONObject journey(JSONObject req) {
		Store.Plan p = s.plans.get(data(req).optLong("UID"));
		return p == null ? rc(290, 1) : Json.obj("FID", 290, "RC", 0, "Data", s.planJson(p));
	}

	private JSONObject activity(JSONObject req) {
		s.activity.add(req.toString());
		return Json.obj("FID", 1793, "RC", 0, "Data", Json.obj("STime", System.currentTimeMillis() + s.clockAhead));
	}

	private JSONObject orderId(JSONObject req) {
		long uid = req.optLong("UID");
		if (!s.users.containsKey(uid)) {
			return rc(2305, 1);
		}
		String aid = "LB" + System.currentTimeMillis() + s.orders.size();
		s.orders.put(aid, uid);
		return Json.obj("FID", 2305, "RC", 0, "AID", aid);
	}
}
