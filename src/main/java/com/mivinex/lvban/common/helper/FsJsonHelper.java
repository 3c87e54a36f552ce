/*
 * Turns the server's JSON replies into return codes, ids and FriendRecord lists, and builds JSON
 * request bodies that each carry a numeric FID. Parsers that return a code start from 1. They keep
 * it when the input is empty, an argument is unusable, or RC cannot be read; otherwise they return
 * the reply's RC. The list parsers append to a list the caller owns, and they return as soon as RC
 * is nonzero, before reading DATA. The builders return null if building the object throws.
 */
package com.mivinex.lvban.common.helper;

import android.text.TextUtils;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.fs.FriendRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FsJsonHelper {

	/**
	 * Returns the reply's RC, or 1 when the text is empty, is not JSON or has no RC key; for
	 * example {"RC":0} gives 0.
	 */
	public static int parseRetCode(String activeRet) {
		int ret = 1;
		if (TextUtils.isEmpty(activeRet)) {
			Logger.warn(TAG, "activeRet illegal argument!");
		} else {
			try {
				JSONObject root = new JSONObject(activeRet);
				ret = root.getInt("RC");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Appends one FriendRecord for each DATA entry and ties each to randomGroupId through
	 * attachUserId; the list is not cleared first. HEIGHT, JOB and HOBBY are read only when
	 * present, so a missing one leaves that field at the record's default.
	 */
	public static int parseGuessListRet(String guessListRet,
			long randomGroupId, List<FriendRecord> friends) {
		int ret = 1;
		if (TextUtils.isEmpty(guessListRet) || friends == null) {
			Logger.debug(TAG,
					"guessListRet illegal arguments!");
		} else {
			try {
				JSONObject root = new JSONObject(guessListRet);
				ret = root.getInt("RC");
				if (ret != 0) {
					return ret;
				}
				JSONArray guessListObj = root.getJSONArray("DATA");
				for (int j = 0; j < guessListObj.length(); j++) {
					JSONObject friendObj = guessListObj.getJSONObject(j);
					FriendRecord friend = new FriendRecord();
					friend.userId = friendObj.getLong("UID");
					friend.attachUserId = randomGroupId;
					friend.nickname = friendObj.getString("NAME");
					friend.headImg = friendObj.getString("HIMG");
					friend.gender = friendObj.getInt("GENDER");
					friend.birthday = AppUtils.formatDate(friendObj
							.getLong("BDAY"));
					if (friendObj.has("HEIGHT")) {
						friend.height = friendObj.getInt("HEIGHT");
					}
					if (friendObj.has("JOB")) {
						friend.job = friendObj.getString("JOB");
					}
					if (friendObj.has("HOBBY")) {
						friend.hobby = friendObj.getString("HOBBY");
					}
					friend.careerId = friendObj.getLong("JTYPE");
					friend.accountType = friendObj.getInt("AUTHTYPE");
					friend.hasAlbum = friendObj.getInt("ALBUM");
					// 加到取回好友数组
					friends.add(friend);
				}
			} catch (JSONException e) {
				// When a required key is missing from an entry, the loop ends here. Records added
				// before that entry stay in the list, and the RC of 0 is still returned.
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Maps records the same way as parseGuessListRet and also sets gameFlag. count needs at least
	 * two slots, which get COUNT and TOTAL before DATA is read.
	 */
	public static int parseRandomListRet(String randomListRet,
			long randomGroupId, int[] count, List<FriendRecord> friends) {
		int ret = 1;
		if (TextUtils.isEmpty(randomListRet) || count == null || count.length < 2
				|| friends == null) {
			Logger.debug(TAG,
					"randomListRet illegal arguments!");
		} else {
			try {
				JSONObject root = new JSONObject(randomListRet);
				ret = root.getInt("RC");
				if (ret != 0) {
					return ret;
				}
				count[0] = root.getInt("COUNT");
				count[1] = root.getInt("TOTAL");
				JSONArray randomListObj = root.getJSONArray("DATA");
				for (int j = 0; j < randomListObj.length(); j++) {
					JSONObject friendObj = randomListObj.getJSONObject(j);
					FriendRecord friend = new FriendRecord();
					friend.attachUserId = randomGroupId;
					friend.userId = friendObj.getLong("UID");
					friend.nickname = friendObj.getString("NAME");
					friend.headImg = friendObj.getString("HIMG");
					friend.gender = friendObj.getInt("GENDER");
					friend.birthday = AppUtils.formatDate(friendObj
							.getLong("BDAY"));
					if (friendObj.has("HEIGHT")) {
						friend.height = friendObj.getInt("HEIGHT");
					}
					if (friendObj.has("JOB")) {
						friend.job = friendObj.getString("JOB");
					}
					if (friendObj.has("HOBBY")) {
						friend.hobby = friendObj.getString("HOBBY");
					}
					friend.careerId = friendObj.getLong("JTYPE");
					friend.accountType = friendObj.getInt("AUTHTYPE");
					friend.hasAlbum = friendObj.getInt("ALBUM");
					// optInt gives 0 when game is absent, so a missing game key does not end
					// parsing the way a missing required key does.
					friend.gameFlag = friendObj.optInt("game") ;
					// 加到取回好友数组
					friends.add(friend);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * All the builders follow one shape: a new object with FID first, then the call's fields. On
	 * JSONException the result is null, never a partly filled object.
	 */
	public static JSONObject buildUidRequest(long uid) {
		JSONObject root = null;
		try {
			root = new JSONObject();
			root.put("FID", 2049);
			root.put("UID", uid);
		} catch (JSONException e) {
			e.printStackTrace();
			root = null;
		}
		return root;
	}

	public static JSONObject buildLidRequest(long lid, int gender) {
		JSONObject root = null;
		try {
			root = new JSONObject();
			root.put("FID", 2053);
			root.put("LID", lid);
			root.put("GENDER", gender);
		} catch (JSONException e) {
			e.printStackTrace();
			root = null;
		}
		return root;
	}

	public static JSONObject buildCheckOpenRequest(long uid, int gender,
			int checkOpen) {
		JSONObject root = null;
		try {
			root = new JSONObject();
			root.put("FID", 2050);
			root.put("UID", uid);
			root.put("GENDER", gender);
			root.put("CHECKOPEN", checkOpen);
		} catch (JSONException e) {
			e.printStackTrace();
			root = null;
		}
		return root;
	}

	public static JSONObject buildToUidRequest(long uid, int gender, long id) {
		JSONObject root = null;
		try {
			root = new JSONObject();
			root.put("FID", 2051);
			root.put("UID", uid);
			root.put("GENDER", gender);
			root.put("TOUID", id);
		} catch (JSONException e) {
			e.printStackTrace();
			root = null;
		}
		return root;
	}

	public static JSONObject buildTmsRequest(long uid, long lastTms) {
		JSONObject root = null;
		try {
			root = new JSONObject();
			root.put("FID", 2055);
			root.put("UID", uid);
			root.put("TMS", lastTms);
		} catch (JSONException e) {
			e.printStackTrace();
			root = null;
		}
		return root;
	}

	public static JSONObject buildSuidRequest(long suid, long lid, int gender) {
		JSONObject root = null;
		try {
			root = new JSONObject();
			root.put("FID", 2054);
			root.put("SUID", suid);
			root.put("GENDER", gender);
			root.put("LID", lid);
		} catch (JSONException e) {
			e.printStackTrace();
			root = null;
		}
		return root;
	}

	/**
	 * The id list becomes a JSON array under LIDS, in the list's iteration order.
	 */
	public static JSONObject buildLidsRequest(List<Long> lids) {
		JSONObject root = null;
		try {
			root = new JSONObject();
			root.put("FID", 2052);
			root.put("LIDS", new JSONArray(lids));
		} catch (JSONException e) {
			e.printStackTrace();
			root = null;
		}
		return root;
	}
	
	/**
	 * Maps records like the other list parsers and also reads LID, STATUS and CREATETIME into
	 * likeId, state and beginTime; all three keys are required.
	 */
	public static int parseSyncLikeRet(String syncLikeRet, long syncGroupId,
			List<FriendRecord> likeMe) {
		int ret = 1;
		if (TextUtils.isEmpty(syncLikeRet) || likeMe == null) {
			Logger.debug(TAG, "syncLikeRet illegal arguments!");
		} else {
			try {
				JSONObject root = new JSONObject(syncLikeRet);
				ret = root.getInt("RC");
				if (ret != 0) {
					return ret;
				}
				JSONArray syncListObj = root.getJSONArray("DATA");
				for (int j = 0; j < syncListObj.length(); j++) {
					JSONObject guessObj = syncListObj.getJSONObject(j);
					FriendRecord friend = new FriendRecord();
					friend.attachUserId = syncGroupId;
					friend.userId = guessObj.getLong("UID");
					friend.nickname = guessObj.getString("NAME");
					friend.headImg = guessObj.getString("HIMG");
					friend.gender = guessObj.getInt("GENDER");
					friend.birthday = AppUtils.formatDate(guessObj
							.getLong("BDAY"));
					if (guessObj.has("HEIGHT")) {
						friend.height = guessObj.getInt("HEIGHT");
					}
					if (guessObj.has("JOB")) {
						friend.job = guessObj.getString("JOB");
					}
					if (guessObj.has("HOBBY")) {
						friend.hobby = guessObj.getString("HOBBY");
					}
					friend.careerId = guessObj.getLong("JTYPE");
					friend.accountType = guessObj.getInt("AUTHTYPE");
					friend.hasAlbum = guessObj.getInt("ALBUM");
					friend.gameFlag = guessObj.optInt("game") ;
					friend.likeId = guessObj.getLong("LID");
					friend.state = guessObj.getInt("STATUS");
					friend.beginTime = guessObj.getLong("CREATETIME");
					// expires one day after creation
					friend.endTime = friend.beginTime + 86400000L;
					likeMe.add(friend);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * CLIENT takes the value of the static LvbanApp.payType at the moment this is called.
	 */
	public static JSONObject buildTypeRequest(long uid, int type) {
		JSONObject root = null;
		try {
			root = new JSONObject();
			root.put("FID", 2305);
			root.put("UID", uid);
			root.put("TYPE", type);
			root.put("CLIENT", LvbanApp.payType);
		} catch (JSONException e) {
			e.printStackTrace();
			root = null;
		}
		return root;
	}

	/**
	 * Returns {RC, LID} as longs. LID is read only when RC is 0 and stays 0 otherwise. Empty or
	 * unparsable input gives {1, 0}, and {"RC":3} gives {3, 0}.
	 */
	public static long[] parseActionRet(String actionRet) {
		int ret = 1;
		long lid = 0;
		if (TextUtils.isEmpty(actionRet)) {
			Logger.warn(TAG, "actionRet illegal argument!");
		} else {
			try {
				JSONObject root = new JSONObject(actionRet);
				ret = root.getInt("RC");
				if (ret == 0) {
					lid = root.getLong("LID");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return new long[] { ret, lid };
	}

	/**
	 * Works like parseActionRet, except LID is also read when RC is 1, so {"RC":1,"LID":7} gives
	 * {1, 7}, while empty input still gives {1, 0}.
	 */
	public static long[] parseGuessRet(String guessRet) {
		long ret = 1;
		long lid = 0;
		if (TextUtils.isEmpty(guessRet)) {
			Logger.warn(TAG, "guessRet illegal argument!");
		} else {
			try {
				JSONObject root = new JSONObject(guessRet);
				ret = root.getInt("RC");
				if (ret == 0 || ret == 1) {
					lid = root.getLong("LID");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return new long[] { ret, lid };
	}
	
	/**
	 * 解析 AID 返回值，成功 RC = 0 ,如果不成功返回 null
	 */
	public static String parseAidRet(String aidRet) {
		// Null also comes back for empty text, text that is not JSON, or a reply with no RC, or
		// with RC 0 but no AID.
		String result = null;	
		if (TextUtils.isEmpty(aidRet)) {
			Logger.warn(TAG, "guessRet illegal argument!");
		} else {
			try {
				JSONObject root = new JSONObject(aidRet);				
				if (root.getInt("RC") == 0) {
					result = root.getString("AID");					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result ;
	}

	private static final String TAG = "FSJsonHelper";
}
