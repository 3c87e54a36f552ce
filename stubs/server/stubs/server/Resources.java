/*
 * Stand-in for the backend's base-data sets that the app syncs over TCP (CheckResource 271,
 * SyncResource 266): 001 regions (provinces holding cities, GB/T 2260 codes, with pinyin),
 * 002 hot cities, 003 careers, 004 emoticons, 009 remind words, 010 warning words, each with the
 * version the server holds. The versions are one above the app's built-in defaults (3,1,1,4,1,1),
 * so a fresh install is offered the update once.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Resources {

	/** code → version */
	static final Map<String, Integer> VERSIONS = new LinkedHashMap<String, Integer>();

	static {
		VERSIONS.put("001", 4);
		VERSIONS.put("002", 2);
		VERSIONS.put("003", 2);
		VERSIONS.put("004", 5);
		VERSIONS.put("009", 2);
		VERSIONS.put("010", 2);
	}

	/** province code, name, pinyin, short; then its cities as code, name, pinyin, short */
	private static final String[][] REGIONS = {
			{"110000", "北京", "beijing", "bj", "110100", "北京", "beijing", "bj"},
			{"120000", "天津", "tianjin", "tj", "120100", "天津", "tianjin", "tj"},
			{"310000", "上海", "shanghai", "sh", "310100", "上海", "shanghai", "sh"},
			{"500000", "重庆", "chongqing", "cq", "500100", "重庆", "chongqing", "cq"},
			{"440000", "广东", "guangdong", "gd", "440100", "广州", "guangzhou", "gz", "440300", "深圳", "shenzhen",
					"sz", "440400", "珠海", "zhuhai", "zh"},
			{"330000", "浙江", "zhejiang", "zj", "330100", "杭州", "hangzhou", "hz", "330200", "宁波", "ningbo", "nb"},
			{"320000", "江苏", "jiangsu", "js", "320100", "南京", "nanjing", "nj", "320500", "苏州", "suzhou", "sz"},
			{"510000", "四川", "sichuan", "sc", "510100", "成都", "chengdu", "cd"},
			{"530000", "云南", "yunnan", "yn", "530100", "昆明", "kunming", "km", "530700", "丽江", "lijiang", "lj",
					"532900", "大理", "dali", "dl"},
			{"610000", "陕西", "shanxi", "sx", "610100", "西安", "xian", "xa"},
			{"460000", "海南", "hainan", "hn", "460100", "海口", "haikou", "hk", "460200", "三亚", "sanya", "sy"},
			{"540000", "西藏", "xizang", "xz", "540100", "拉萨", "lasa", "ls"},
			{"350000", "福建", "fujian", "fj", "350100", "福州", "fuzhou", "fz", "350200", "厦门", "xiamen", "xm"},
			{"370000", "山东", "shandong", "sd", "370100", "济南", "jinan", "jn", "370200", "青岛", "qingdao", "qd"},
			{"450000", "广西", "guangxi", "gx", "450300", "桂林", "guilin", "gl"},
			{"420000", "湖北", "hubei", "hb", "420100", "武汉", "wuhan", "wh"},
			{"430000", "湖南", "hunan", "hn", "430100", "长沙", "changsha", "cs"},
			{"210000", "辽宁", "liaoning", "ln", "210200", "大连", "dalian", "dl"},
			{"410000", "河南", "henan", "hn", "410100", "郑州", "zhengzhou", "zz"},
			{"810000", "香港", "xianggang", "xg", "810100", "香港", "xianggang", "xg"},
			{"820000", "澳门", "aomen", "am", "820100", "澳门", "aomen", "am"},
			{"710000", "台湾", "taiwan", "tw", "710100", "台北", "taibei", "tb"}};

	private static final long[] HOT = {110100, 310100, 440100, 440300, 510100, 530100, 460200, 350200};

	private static final String[][] CAREERS = {{"201", "IT/互联网", "it"}, {"202", "金融", "finance"},
			{"203", "教育", "education"}, {"204", "医疗", "medical"}, {"205", "设计", "design"}, {"206", "学生", "student"},
			{"207", "公务员", "civil"}, {"208", "自由职业", "freelance"}};

	private static final String[][] EMOTIONS = {{"1", "微笑", "smile"}, {"2", "大笑", "laugh"}, {"3", "害羞", "shy"},
			{"4", "流泪", "cry"}, {"5", "生气", "angry"}, {"6", "爱心", "heart"}, {"7", "点赞", "good"},
			{"8", "再见", "bye"}};

	private static final String REMIND = "微信,QQ号,转账,汇款,银行卡,验证码";

	private static final String WARNING = "代开发票,赌博,毒品,色情";

	private Resources() {
	}

	/** The rows of one data set, as SyncResource sends them. */
	static JSONArray data(String code) {
		JSONArray a = new JSONArray();
		if ("001".equals(code)) {
			for (String[] p : REGIONS) {
				JSONArray children = new JSONArray();
				for (int i = 4; i + 3 < p.length; i += 4) {
					children.put(Json.obj("code", Long.parseLong(p[i]), "parentId", Long.parseLong(p[0]), "name",
							p[i + 1], "pinyinFull", p[i + 2], "pinyinShort", p[i + 3]));
				}
				a.put(Json.obj("code", Long.parseLong(p[0]), "parentId", 0, "name", p[1], "pinyinFull", p[2],
						"pinyinShort", p[3], "children", children));
			}
		} else if ("002".equals(code)) {
			for (long id : HOT) {
				a.put(Json.obj("areaCode", id));
			}
		} else if ("003".equals(code)) {
			for (String[] c : CAREERS) {
				a.put(Json.obj("code", Long.parseLong(c[0]), "iconUrl", Store.RES + "career/" + c[2] + ".png", "name",
						c[1]));
			}
		} else if ("004".equals(code)) {
			for (String[] e : EMOTIONS) {
				a.put(Json.obj("code", Long.parseLong(e[0]), "emUrl", Store.RES + "emotion/" + e[2] + ".png", "name",
						e[1]));
			}
		} else if ("009".equals(code)) {
			a.put(Json.obj("stop", REMIND));
		} else if ("010".equals(code)) {
			a.put(Json.obj("stop", WARNING));
		}
		return a;
	}

	/** The codes whose server version is newer than the client's, as CheckResource replies. */
	static JSONArray newer(JSONArray clientVersions) {
		JSONArray out = new JSONArray();
		for (int i = 0; clientVersions != null && i < clientVersions.length(); i++) {
			JSONObject o = clientVersions.optJSONObject(i);
			Integer v = o == null ? null : VERSIONS.get(o.optString("Code"));
			if (v != null && v > o.optInt("RV")) {
				out.put(Json.obj("Code", o.optString("Code"), "RV", v));
			}
		}
		return out;
	}
}
