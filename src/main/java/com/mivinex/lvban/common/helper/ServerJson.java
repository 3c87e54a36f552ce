/*
 * Converts between the server's JSON protocol and the app's model objects. Build methods assemble
 * request objects tagged with an integer "FID" function id, most of them through wrapRequest,
 * which nests the payload under "Data". Parse methods read a response string or JSONObject whose
 * top-level "RC" is 0 on success. No method throws: on null input or a JSONException a parser
 * falls back to a result code of 1, null, or an output left as it was, and prints the stack trace.
 * Most list parsers clear the caller's list before filling it and report a last timestamp or
 * counts through single-element arrays the caller passes in; parseMatchList instead appends. A few
 * builders read LvbanApp.clientType, and parseChatMessage reads LvbanApp.getTimeOffset().
 */
package com.mivinex.lvban.common.helper;

import android.os.Bundle;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.auth.SNSInfo;
import com.mivinex.lvban.module.chat.ChatMessage;
import com.mivinex.lvban.module.date.DateInfo;
import com.mivinex.lvban.module.date.DateMember;
import com.mivinex.lvban.module.date.DateTheme;
import com.mivinex.lvban.module.discovery.SurveyInfo;
import com.mivinex.lvban.module.fs.FSLikeItem;
import com.mivinex.lvban.module.games.GameInfo;
import com.mivinex.lvban.module.match.IdPager;
import com.mivinex.lvban.module.match.MatchUserInfo;
import com.mivinex.lvban.module.plan.PlanInfo;
import com.mivinex.lvban.module.relation.RelationItem;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so every method depends only on its arguments, the clock, and the static LvbanApp
 * values a few of them read.
 */
public final class ServerJson {

    /**
     * Returns the top-level "RC" of a response string. The default 1 is returned when the string
     * is null, is not valid JSON, or has no integer RC, so callers can treat any non-zero value as
     * failure.
     */
    public static int parseResultCode(String resultStr) {
        int code = 1;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                code = root.getInt("RC");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Requires an integer "FID" before reading RC and discards its value. Because getInt throws
     * first, a response that has RC but no FID returns 1.
     */
    public static int parseFidResultCode(String resultStr) {
        int code = 1;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                root.getInt("FID");
                code = root.getInt("RC");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Unlike the string-based readers, this never throws or logs: a null root gives 1, and optInt
     * gives 1 when RC is absent or not numeric.
     */
    public static int parseResultCodeOrDefault(JSONObject root) {
        return root != null ? root.optInt("RC", 1) : 1;
    }

    /**
     * Gets its result the same way as parseResultCode: RC when present, otherwise 1 for null or
     * malformed input.
     */
    public static int parseRetCode(String resultStr) {
        int returnCode = 1;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                returnCode = root.getInt("RC");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return returnCode;
    }

    /**
     * On RC 0 copies Aid, Uid, SIP, SPT and SID from Data, plus an optional Phone; on any other RC
     * it copies Data's ERROR text. A null string yields an empty Bundle. Any missing required
     * field or malformed JSON yields null, so callers must handle both outcomes.
     */
    public static Bundle parseLoginResult(String resultStr) {
        Bundle bundle = new Bundle();
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                int FID = root.getInt("FID");
                int returnCode = root.getInt("RC");
                // Data is required for success and failure alike; a response with RC but no Data
                // object throws here and the method returns null.
                JSONObject respData = root.getJSONObject("Data");

                if (returnCode == 0) {
                    bundle.putLong("Aid", respData.getLong("Aid"));
                    bundle.putLong("Uid", respData.getLong("Uid"));
                    bundle.putString("SIP", respData.getString("SIP"));
                    bundle.putString("SPT", respData.getString("SPT"));
                    bundle.putString("SID", respData.getString("SID"));
                    // optString supplies "" when Phone is absent, so the key is always present in
                    // a successful bundle.
                    bundle.putString("Phone", respData.optString("Phone", ""));
                } else {
                    bundle.putString("ERROR", respData.getString("ERROR"));
                }
                // FID and RC are added after the branch, so they are stored only when every
                // required field above was read; an exception skips them and the bundle is dropped
                // anyway.
                bundle.putInt("FID", FID);
                bundle.putInt("RC", returnCode);
            } catch (JSONException e) {
                e.printStackTrace();
                // null marks a malformed response, which differs from the empty Bundle returned
                // for a null string.
                bundle = null;
            }
        }
        return bundle;
    }

    /**
     * Flat request: FID 2055 and UID sit at the top level rather than under Data as wrapRequest
     * would put them.
     */
    public static JSONObject buildUserInfoRequest(long uid) {
        JSONObject reqJson = null;
        try {
            reqJson = new JSONObject();
            reqJson.put("FID", 2055);
            reqJson.put("UID", uid);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * Flat request with FID 2306, UID and GENDER all at the top level; gender is passed through
     * without range checks.
     */
    public static JSONObject buildGenderRequest(long uid, int gender) {
        JSONObject reqJson = null;
        try {
            reqJson = new JSONObject();
            reqJson.put("FID", 2306);
            reqJson.put("UID", uid);
            reqJson.put("GENDER", gender);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * UID, Nickname and HIMG from Data are required, while isPublic is read from the root object
     * and only when present. Returns null for null input or a non-zero RC. If a required field is
     * missing after the UserInfo is created, the exception is logged and the partly filled object
     * is still returned.
     */
    public static UserInfo parseUserProfile(String resultStr) {
        UserInfo userInfo = null;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                // FID must exist as an integer. Its value is unused, but its absence aborts
                // parsing before RC is read.
                root.getInt("FID");
                int returnCode = root.getInt("RC");
                JSONObject respData = root.getJSONObject("Data");

                if (returnCode == 0) {
                    userInfo = new UserInfo();
                    userInfo.userId = respData.getLong("UID");
                    userInfo.nickname = respData.getString("Nickname");
                    userInfo.headImg = respData.getString("HIMG");
                    if (root.has("isPublic")) {
                        userInfo.isPublic = root.getInt("isPublic");
                    }
                } else {
                    userInfo = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * Builds a full profile only when RC is 0 and RVC is exactly 2. Any other pair leaves the
     * result null. Most fields use opt*, so missing keys become 0 or "". If focus is non-null with
     * at least one slot, focus[0] receives Data's isFocus whatever RC or RVC was, provided FID, RC
     * and RVC all parsed. A caller can therefore learn the follow state even when the profile
     * itself is rejected.
     */
    public static UserInfo parseUserDetail(String resultStr, int[] focus) {
        UserInfo userInfo = null;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                root.getInt("FID");
                int returnCode = root.getInt("RC");
                // RVC is required; a response without it throws here, so neither the profile nor
                // focus is filled.
                int replyVersion = root.getInt("RVC");
                if (returnCode == 0 && replyVersion == 2) {
                    JSONObject respData = root.getJSONObject("Data");
                    userInfo = new UserInfo();
                    userInfo.userId = respData.optLong("userId");
                    userInfo.nickname = respData.optString("nickName");
                    userInfo.headImg = respData.optString("avatar");
                    userInfo.gender = respData.optInt("gender");
                    // birthday is converted through AppUtils.formatDate only when the key exists;
                    // otherwise the field keeps its UserInfo default.
                    if (respData.has("birthday")) {
                        userInfo.birthday = AppUtils.formatDate(respData.getLong("birthday"));
                    }
                    userInfo.careerId = respData.optLong("industryId");
                    userInfo.job = respData.optString("job");
                    userInfo.height = respData.optInt("height");
                    userInfo.hobby = respData.optString("hobby");
                    userInfo.placeName = respData.optString("location");
                    // imageUrls reaches parseTags only when present, but games is fetched with
                    // optJSONArray, so parseGames can receive null.
                    if (respData.has("imageUrls")) {
                        userInfo.parseTags(respData.getJSONArray("imageUrls"));
                    }
                    userInfo.parseGames(respData.optJSONArray("games"));
                    userInfo.note = respData.optString("sign");
                    // isPublic comes from the root, not Data, and defaults to 0 when absent.
                    userInfo.isPublic = root.optInt("isPublic");
                    userInfo.isFocus = respData.optInt("isFocus");
                    // Stamped with the device clock at parse time, not with a server value.
                    userInfo.lastUpdateTime = System.currentTimeMillis();
                    // version is the one required Data field. It is read last, so if it is missing
                    // every other field is already set and that partly filled UserInfo is
                    // returned.
                    userInfo.profileVersion = respData.getInt("version");
                }
                if (focus != null) {
                    JSONObject data = root.optJSONObject("Data");
                    if (data != null) {
                        focus[0] = data.optInt("isFocus");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * Expects scheduleStatus as [STM, LEN, QSTATUS], the order parseScheduleStatus produces, so a
     * parsed status can be sent back as is. Elements past index 2 are ignored, and a null or
     * shorter array yields null without building anything.
     */
    public static JSONObject buildScheduleRequest(long uid, int[] scheduleStatus) {
        JSONObject reqJson = null;
        if (scheduleStatus != null && scheduleStatus.length >= 3) {
            try {
                reqJson = new JSONObject();
                reqJson.put("FID", 2054);
                reqJson.put("UID", uid);
                reqJson.put("STM", scheduleStatus[0]);
                reqJson.put("LEN", scheduleStatus[1]);
                reqJson.put("QSTATUS", scheduleStatus[2]);
            } catch (JSONException e) {
                e.printStackTrace();
                reqJson = null;
            }
        }
        return reqJson;
    }

    /**
     * On RC 0 returns a new array [STM, LEN, QSTATUS] read from the root object, not from Data.
     * Returns null for null input or a non-zero RC. A field missing after the array is allocated
     * leaves the remaining slots at 0, and that array is still returned.
     */
    public static int[] parseScheduleStatus(String resultStr) {
        int[] scheduleStatus = null;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                int returnCode = root.getInt("RC");

                if (returnCode == 0) {
                    scheduleStatus = new int[3];
                    scheduleStatus[0] = root.getInt("STM");
                    scheduleStatus[1] = root.getInt("LEN");
                    scheduleStatus[2] = root.getInt("QSTATUS");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return scheduleStatus;
    }

    /**
     * The caller's array goes under Data, with FID 2056 and UID beside it; the array is inserted
     * as given.
     */
    public static JSONObject buildUploadRequest(long uid, JSONArray dataArray) {
        JSONObject reqJson = null;
        try {
            reqJson = new JSONObject();
            reqJson.put("Data", dataArray);
            reqJson.put("FID", 2056);
            reqJson.put("UID", uid);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * UID and SID are nested under Data, with FID 1543 set by wrapRequest.
     */
    public static JSONObject buildSessionRequest(long uid, String sid) {
        JSONObject reqJson = null;
        try {
            JSONObject data = new JSONObject();
            data.put("UID", uid);
            data.put("SID", sid);

            reqJson = wrapRequest(data, 1543);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * Same result rule as parseResultCode: RC, or 1 on null or malformed input.
     */
    public static int parseReplyCode(String resultStr) {
        int replyCode = 1;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                replyCode = root.getInt("RC");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return replyCode;
    }

    /**
     * Plan fields are packed into Data only when opType is 2 and plan is non-null; any other
     * opType sends an empty Data object. UID, Type, FType and FValue sit at the top level beside
     * FID 1281. buildFlagRequest uses the same FID but places FType and FValue inside Data.
     */
    public static JSONObject buildPlanRequest(long uid, PlanInfo plan, int opType, int flagField, int flagValue) {
        JSONObject reqJson = null;
        try {
            JSONObject data = new JSONObject();
            if (opType == 2 && plan != null) {
                data.put("Uid", plan.userId);
                data.put("Des", plan.destId);
                data.put("Src", plan.srcId);
                // STM and ETM carry arriveTime and leaveTime as stored in PlanInfo. For a plan
                // read by parseTravelPlan these hold whatever AppUtils.formatDate returned.
                data.put("STM", plan.arriveTime);
                data.put("ETM", plan.leaveTime);
                data.put("PType", plan.type);
                data.put("TType", plan.transpType);
                data.put("TCode", plan.transpNum);
                data.put("Note", plan.note);
            }

            // wrapRequest returns the envelope, and the following puts add keys next to Data and
            // FID rather than inside Data.
            reqJson = wrapRequest(data, 1281);
            reqJson.put("UID", uid);
            reqJson.put("Type", opType);
            reqJson.put("FType", flagField);
            reqJson.put("FValue", flagValue);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * Returns Data.STime when RC is 0. 0 is returned for null input, a non-zero RC or malformed
     * JSON, so 0 means no server time was obtained.
     */
    public static long parseServerTime(String resultStr) {
        long serverTime = 0L;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                int returnCode = root.getInt("RC");
                if (returnCode == 0) {
                    JSONObject respData = root.getJSONObject("Data");
                    serverTime = respData.getLong("STime");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return serverTime;
    }

    /**
     * FType and FValue go inside Data with FID 1281, while UID is added at the top level after
     * wrapping.
     */
    public static JSONObject buildFlagRequest(long uid, int flagField, int flagValue) {
        JSONObject reqJson = null;
        try {
            JSONObject data = new JSONObject();
            data.put("FType", flagField);
            data.put("FValue", flagValue);

            reqJson = wrapRequest(data, 1281);
            reqJson.put("UID", uid);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * Same result rule as parseResultCode: RC, or 1 on null or malformed input.
     */
    public static int parseCodeField(String resultStr) {
        int code = 1;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                code = root.getInt("RC");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Flat request with no FID key. The list of strings is converted element by element into a
     * JSON array stored under ChatContent.
     */
    public static JSONObject buildChatRequest(long uid, long buid, List<String> cid) {
        JSONObject reqJson = null;
        try {
            reqJson = new JSONObject();
            reqJson.put("Uid", uid);
            reqJson.put("BadUid", buid);
            JSONArray toSend = new JSONArray(cid);
            reqJson.put("ChatContent", toSend);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * Passes null as the payload, so the envelope carries only FID 1793 and every argument is a
     * top-level key. ver and type are sent as strings exactly as given.
     */
    public static JSONObject buildCidRequest(long uid, int gender, String cid, String ver, String type) {
        JSONObject reqJson = null;
        try {
            reqJson = wrapRequest(null, 1793);
            reqJson.put("Uid", uid);
            reqJson.put("Gender", gender);
            reqJson.put("Cid", cid);
            reqJson.put("Ver", ver);
            reqJson.put("Type", type);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * Data carries the caller's UID, the Version number and targetUid under SelfId; FID is 1285.
     */
    public static JSONObject buildVersionRequest(long uid, int version, long targetUid) {
        JSONObject reqJson = null;
        try {
            JSONObject data = new JSONObject();
            data.put("UID", uid);
            data.put("Version", version);
            data.put("SelfId", targetUid);

            reqJson = wrapRequest(data, 1285);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * Maps one plan object the caller has already extracted; there is no RC check here. userId,
     * type and version are required, and every other key is copied only when present, so PlanInfo
     * defaults survive for absent keys. Only a null plan yields null. A missing required key is
     * logged and the PlanInfo built so far is still returned; if userId itself is missing, nothing
     * is set on it.
     */
    public static PlanInfo parseTravelPlan(JSONObject plan) {
        PlanInfo result = null;
        if (null != plan) {
            try {
                result = new PlanInfo();
                result.userId = plan.getLong("userId");
                if (plan.has("departure")) {
                    result.srcId = plan.getLong("departure");
                }
                if (plan.has("arrival")) {
                    result.destId = plan.getLong("arrival");
                }
                if (plan.has("arrTime")) {
                    // Both times arrive as epoch longs and are stored after conversion by
                    // AppUtils.formatDate; the departure and arrival ids are kept as raw longs.
                    result.arriveTime = AppUtils.formatDate(plan.getLong("arrTime"));
                }
                if (plan.has("depTime")) {
                    result.leaveTime = AppUtils.formatDate(plan.getLong("depTime"));
                }
                result.type = plan.getInt("type");
                if (plan.has("transpType")) {
                    result.transpType = plan.getInt("transpType");
                }
                if (plan.has("transpCode")) {
                    result.transpNum = plan.getString("transpCode");
                }
                if (plan.has("note")) {
                    result.note = plan.getString("note");
                }
                if (plan.has("meetFlag")) {
                    result.enableDate = plan.getInt("meetFlag");
                }
                if (plan.has("permanent")) {
                    result.settle = plan.getInt("permanent");
                }
                result.version = plan.getInt("version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uses only opt* lookups, so it cannot throw a JSONException: missing keys become 0 or "". A
     * null input returns null.
     */
    public static ChatMessage parseChatMessage(JSONObject chatMessage) {
        ChatMessage message = null;
        if (null != chatMessage) {
            message = new ChatMessage();

            String MsgId = "MsgId";                 //消息ID
            String Type = "Type";                   //业务类型
            String Content = "Content";             //聊天内容json
            String EndUid = "DesUid";               //接收者
            String SrcUid = "SrcUid";               //发送者
            String ServerRecieveTime = "serverRecieveTime";
            String ServerSendTime = "serverSendTime";
            String stranger = "stranger";
            String subType = "SUBTYPE";
            final String FSPSID = "LID";

            message.msgId = chatMessage.optLong(MsgId);
            message.type = chatMessage.optInt(Type);
            message.content = chatMessage.optString(Content);
            message.destId = chatMessage.optLong(EndUid);
            message.srcId = chatMessage.optLong(SrcUid);

            // Both times default to 0 when absent, and the receive time being 0 decides the branch
            // below.
            long st = chatMessage.optLong(ServerSendTime);
            long rt = chatMessage.optLong(ServerRecieveTime);
            // Worked example: st 1,000,000 and rt 990,000 differ by 10,000 ms, which is at most
            // 60,000, so the corrected local clock is used. st 200,000 and rt 100,000 differ by
            // 100,000, so rt is kept. A send time earlier than the receive time gives a negative
            // difference and also takes the local-clock path. With rt 0 the send time is used.
            if (rt > 0) {
                // close send and receive times: use the local clock corrected by the server offset
                message.timestamp = st - rt <= 60000 ? System.currentTimeMillis() + LvbanApp.getTimeOffset() : rt;
            } else {
                message.timestamp = st;
            }

            message.stranger = chatMessage.optInt(stranger);

            message.subType = chatMessage.optInt(subType);
            // A source id of 2 replaces the message with an FSLikeItem built from it, then reads
            // LID into likeId. This check runs after every other field is set, so the constructor
            // receives a fully populated message. The caller gets the subclass instance.
            if (message.srcId == 2L) {
                FSLikeItem fsLikeItem = new FSLikeItem(message);
                message = fsLikeItem;
                fsLikeItem.likeId = chatMessage.optLong(FSPSID);

            }
        }
        return message;
    }

    /**
     * Data holds UID and Version; FID is 290.
     */
    public static JSONObject buildVersionUpdateRequest(long uid, int version) {
        JSONObject reqJson = null;
        try {
            JSONObject data = new JSONObject();
            data.put("UID", uid);
            data.put("Version", version);

            reqJson = wrapRequest(data, 290);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * The feedback text goes under Content next to UID inside Data; FID is 1029.
     */
    public static JSONObject buildFeedbackRequest(long uid, String feedback) {
        JSONObject reqJson = null;
        try {
            JSONObject data = new JSONObject();
            data.put("UID", uid);
            data.put("Content", feedback);

            reqJson = wrapRequest(data, 1029);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * Data holds only UID; FID is 1286.
     */
    public static JSONObject buildDeleteRequest(long uid) {
        JSONObject reqJson = null;
        try {
            JSONObject data = new JSONObject();
            data.put("UID", uid);

            reqJson = wrapRequest(data, 1286);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * Returns null for a null account. account.code is sent as VCode and account.account as PN,
     * with FID 1539. reqJson is assigned only by wrapRequest's return, so any JSONException also
     * leaves null.
     */
    public static JSONObject buildCodeVerifyRequest(Account account) {
        JSONObject reqJson = null;
        if (null != account) {
            try {
                JSONObject data = new JSONObject();
                data.put("VCode", account.code);
                data.put("PN", account.account);

                reqJson = wrapRequest(data, 1539);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reqJson;
    }

    /**
     * type selects which key carries target. Any type other than 0 or 1 sends neither key, only
     * CLIENTTYPE taken from LvbanApp. FID is 1538. A null target returns null.
     */
    public static JSONObject buildVerifyCodeRequest(String target, int type) {
        JSONObject reqJson = null;
        if (null != target) {
            try {
                JSONObject data = new JSONObject();
                if (type == 0) {  // 0-邮箱, 1-手机号码
                    data.put("EMAIL", target);
                } else if (type == 1) {
                    data.put("PN", target);
                }
                data.put("CLIENTTYPE", LvbanApp.clientType);

                reqJson = wrapRequest(data, 1538);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reqJson;
    }

    /**
     * Chooses EMAIL or PN the same way as buildVerifyCodeRequest, but spells the client key
     * "ClientType". Keys are case-sensitive, and each request keeps its own spelling. The code and
     * new password are sent as given under FID 1033.
     */
    public static JSONObject buildResetPasswordRequest(String target, int type, String code, String password) {
        JSONObject reqJson = null;
        if (null != target) {
            try {
                JSONObject data = new JSONObject();
                if (type == 0) {  // 0-邮箱, 1-手机号码
                    data.put("EMAIL", target);
                } else if (type == 1) {
                    data.put("PN", target);
                }
                data.put("ClientType", LvbanApp.clientType);
                data.put("VCode", code);
                data.put("NEWPWD", password);

                reqJson = wrapRequest(data, 1033);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reqJson;
    }

    /**
     * All Data keys here are upper case (PHONE, VCODE, PWD, UID); the password is sent as passed.
     * FID is 1034.
     */
    public static JSONObject buildBindPhoneRequest(String phone, String vcode, String password, long uid) {
        JSONObject reqJson = null;
        try {
            JSONObject data = new JSONObject();
            data.put("PHONE", phone);
            data.put("VCODE", vcode);
            data.put("PWD", password);
            data.put("UID", uid);

            reqJson = wrapRequest(data, 1034);
        } catch (JSONException e) {
            e.printStackTrace();
            reqJson = null;
        }
        return reqJson;
    }

    /**
     * Sends account.account as Input and account.type as InputType, with the client type, under
     * FID 1547. A null account returns null.
     */
    public static JSONObject buildAccountCheckRequest(Account account) {
        JSONObject reqJson = null;
        if (null != account) {
            try {
                JSONObject data = new JSONObject();
                data.put("Input", account.account);
                data.put("InputType", account.type);
                data.put("ClientType", LvbanApp.clientType);

                reqJson = wrapRequest(data, 1547);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reqJson;
    }

    /**
     * Account types 0 and 1 send the stored account and password as UAID and PWD. Types 2 and 3
     * send info.id and info.token as UAID and AToken, so info must be non-null for those types,
     * because only JSONException is caught. Other types send neither pair. CType is fixed at 0,
     * ClientVer is sent as a string, and the FID is 1540.
     */
    public static JSONObject buildSnsLoginRequest(Account account, SNSInfo info, String imsi, String imei, int clientVer) {
        JSONObject reqJson = null;
        if (null != account) {
            try {
                JSONObject data = new JSONObject();
                if (account.type == 0 || account.type == 1) {
                    data.put("UAID", account.account);
                    data.put("PWD", account.password);
                } else if (account.type == 2 || account.type == 3) {
                    data.put("UAID", info.id);
                    data.put("AToken", info.token);
                }
                data.put("Type", account.type);
                data.put("CType", 0);
                data.put("ClientVer", String.valueOf(clientVer));
                data.put("IMSI", imsi);
                data.put("IMEI", imei);

                reqJson = wrapRequest(data, 1540);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reqJson;
    }

    /**
     * Requires both account and userInfo, otherwise returns null. Credentials, client details and
     * the profile (Name, Gender, BDay, HImg) all go into one Data object under FID 1537. BDay
     * carries userInfo.birthday as stored, and ClientVer is sent as a string.
     */
    public static JSONObject buildRegisterRequest(Account account, UserInfo userInfo, String imsi, int clientVer) {
        JSONObject reqJson = null;
        if (null != account && null != userInfo) {
            try {
                JSONObject data = new JSONObject();
                data.put("Input", account.account);
                data.put("InputType", account.type);
                data.put("PWD", account.password);
                data.put("CType", 0);
                data.put("CLIENTTYPE", LvbanApp.clientType);
                data.put("ClientVer", String.valueOf(clientVer));
                data.put("IMSI", imsi);

                // packet user info
                data.put("Name", userInfo.nickname);
                data.put("Gender", userInfo.gender);
                data.put("BDay", userInfo.birthday);
                data.put("HImg", userInfo.headImg);

                reqJson = wrapRequest(data, 1537);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reqJson;
    }

    /**
     * signStatus must have exactly four slots; otherwise nothing is read and 1 is returned even
     * for a successful response. On RC 0 it fills [SignAgreed, SignRequest, Invited, Canceled],
     * with absent counts becoming 0. If RC is 0 but Data is missing, the exception is logged and 0
     * is still returned with signStatus unchanged.
     */
    public static int parseSignStatus(JSONObject root, int[] signStatus) {
        int rc = 1;
        if (root != null && signStatus != null && signStatus.length == 4) {
            try {
                rc = root.optInt("RC", 1);
                if (rc == 0) {
                    JSONObject jData = root.getJSONObject("Data");
                    signStatus[0] = jData.optInt("SignAgreed");
                    signStatus[1] = jData.optInt("SignRequest");
                    signStatus[2] = jData.optInt("Invited");
                    signStatus[3] = jData.optInt("Canceled");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * Parses the string and delegates without a version array. If the text is not valid JSON, the
     * delegate is never reached, so themes is not cleared and 1 is returned.
     */
    public static int parseThemes(String resultStr, List<DateTheme> themes) {
        int rc = 1;
        try {
            JSONObject rspJson = new JSONObject(resultStr);
            rc = parseThemeListWithVersion(rspJson, null, themes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * themes is cleared first, so any failure leaves the caller with an empty or partial list.
     * version[0] receives Ver, or 0 when absent, before RC is checked, so it is written even on
     * failure. If a Data element is not an object, parsing stops with the themes added so far kept
     * and RC 0 still returned.
     */
    public static int parseThemeListWithVersion(JSONObject rspJson, int[] version, List<DateTheme> themes) {
        int rc = 1;
        if (rspJson != null && themes != null) {
            themes.clear();
            try {
                rc = rspJson.optInt("RC", 1);
                if (version != null) {
                    version[0] = rspJson.optInt("Ver");
                }
                if (rc == 0) {
                    JSONArray jThemes = rspJson.getJSONArray("Data");
                    for (int i = 0; i < jThemes.length(); i++) {
                        JSONObject jTheme = jThemes.getJSONObject(i);
                        DateTheme dTheme = new DateTheme();
                        dTheme.id = jTheme.optLong("ThemeId");
                        dTheme.title = jTheme.optString("Title");
                        dTheme.icon = jTheme.optString("Icon");
                        dTheme.pic = jTheme.optString("Pic");
                        themes.add(dTheme);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * Clears members, then adds one DateMember per Data element. If lastTime is given and at least
     * one element was read, lastTime[0] receives the Time of the final element. For an empty
     * array, item stays null and lastTime is untouched.
     */
    public static int parseDateItemList(JSONObject jItems, long[] lastTime, List<DateMember> members) {
        int rc = 1;
        if (jItems != null && members != null) {
            members.clear();
            try {
                rc = jItems.optInt("RC", 1);
                if (rc == 0) {
                    JSONArray jMemberItems = jItems.getJSONArray("Data");
                    DateMember item = null;
                    for (int i = 0; i < jMemberItems.length(); i++) {
                        JSONObject jMemberItem = jMemberItems.getJSONObject(i);
                        item = new DateMember();
                        item.userId = jMemberItem.optLong("Uid");
                        item.nickname = jMemberItem.optString("UserName");
                        item.gender = jMemberItem.optInt("Gender");
                        // A missing Birthday becomes 0 through optLong and is still passed to
                        // AppUtils.formatDate.
                        item.birthday = AppUtils.formatDate(jMemberItem.optLong("Birthday"));
                        item.headImg = jMemberItem.optString("HImg");
                        item.hobby = jMemberItem.optString("Hobby");

                        item.cityCode = jMemberItem.optLong("CityId");
                        item.status = jMemberItem.optInt("State");
                        item.time = jMemberItem.optLong("Time");
                        item.dateId = jMemberItem.optLong("DateId");
                        item.themeName = jMemberItem.optString("Title");
                        members.add(item);
                    }
                    if (lastTime != null && item != null) {
                        lastTime[0] = item.time;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * Clears dates and adds one DateInfo per Data element, tagging each with ownerUid. Birthday
     * stays a raw long here, unlike parseDateItemList. lastTms[0] receives the Tms of the last
     * element, and is left alone when the array is empty.
     */
    public static int parseUserDateList(JSONObject root, long[] lastTms, List<DateInfo> dates, long ownerUid) {
        int rc = 1;
        if (root != null && dates != null) {
            dates.clear();
            try {
                rc = root.optInt("RC", 1);
                if (rc == 0) {
                    JSONArray jDates = root.getJSONArray("Data");
                    DateInfo dateInfo = null;
                    for (int i = 0; i < jDates.length(); i++) {
                        JSONObject jDate = jDates.getJSONObject(i);
                        dateInfo = new DateInfo();
                        dateInfo.attachUserId = ownerUid;
                        dateInfo.userId = jDate.optLong("Uid");
                        dateInfo.nickname = jDate.optString("UserName");
                        dateInfo.gender = jDate.optInt("Gender");
                        dateInfo.birthday = jDate.optLong("Birthday");
                        dateInfo.avatarUrl = jDate.optString("HImg");

                        dateInfo.dateId = jDate.optLong("DateId");
                        dateInfo.title = jDate.optString("Title");
                        dateInfo.type = jDate.optInt("Type");
                        dateInfo.payType = jDate.optInt("PayType");
                        dateInfo.time = jDate.optLong("Time");
                        dateInfo.cityId = jDate.optLong("CityId");
                        dateInfo.place = jDate.optString("Place");
                        dateInfo.joinNum = jDate.optInt("JoinNum");
                        dateInfo.personCount = jDate.optInt("Limit");
                        // The theme fields are written through dateInfo.theme, so the DateInfo
                        // constructor must supply a non-null theme; a NullPointerException would
                        // not be caught here.
                        dateInfo.theme.id = jDate.optLong("ThemeId");
                        dateInfo.theme.title = jDate.optString("ThemeTitle");
                        dateInfo.theme.icon = jDate.optString("ThemeIcon");
                        dateInfo.timestamp = jDate.optLong("Tms");
                        dates.add(dateInfo);
                    }
                    if (lastTms != null && dateInfo != null) {
                        lastTms[0] = dateInfo.timestamp;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * Items are gathered in a temporary list and appended to matchList only after the whole array
     * has parsed. One malformed entry therefore adds nothing. matchList is not cleared first, so
     * successive calls accumulate results. userId, nickName, gender, birthday, avatar, arrival,
     * depTime, type and album are required per entry. The returned code can be 0 even when an
     * entry later failed and nothing was added.
     */
    public static int parseMatchList(long srcUid, String resultStr, ArrayList<MatchUserInfo> matchList, IdPager idPager) {
        int code = 1;
        if (null != resultStr && null != matchList) {
            MatchUserInfo matchUserInfoItem = null;
            ArrayList<MatchUserInfo> todayNearAll = new ArrayList<MatchUserInfo>();
            try {
                JSONObject root = new JSONObject(resultStr);
                root.getInt("FID");
                code = root.getInt("RC");
                if (code == 0) {
                    JSONArray dataArray = root.getJSONArray("Data");
                    // IDS goes to the pager only when both exist; it is handled before any entry
                    // is parsed, so it is stored even if an entry fails afterwards.
                    if (root.has("IDS") && idPager != null) {
                        // 保存IDS到Pager
                        idPager.setIds(root.getJSONArray("IDS"));
                    }
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jMatchUserInfo = dataArray.getJSONObject(i);
                        matchUserInfoItem = new MatchUserInfo();
                        matchUserInfoItem.userId = jMatchUserInfo.getInt("userId");
                        matchUserInfoItem.attachUserId = srcUid;
                        matchUserInfoItem.nickname = jMatchUserInfo.getString("nickName");
                        matchUserInfoItem.gender = jMatchUserInfo.getInt("gender");
                        long birthsday = jMatchUserInfo.getLong("birthday");
                        matchUserInfoItem.birthday = AppUtils.formatDate(birthsday);
                        matchUserInfoItem.headImg = jMatchUserInfo.getString("avatar");
                        if (jMatchUserInfo.has("industryId")) {
                            matchUserInfoItem.careerId = jMatchUserInfo.getInt("industryId");
                        }
                        if (jMatchUserInfo.has("sign")) {
                            matchUserInfoItem.note = jMatchUserInfo.getString("sign");
                        }
                        if (jMatchUserInfo.has("height")) {
                            matchUserInfoItem.height = jMatchUserInfo.getInt("height");
                        }
                        if (jMatchUserInfo.has("job")) {
                            matchUserInfoItem.job = jMatchUserInfo.getString("job");
                        }
                        if (jMatchUserInfo.has("hobby")) {
                            matchUserInfoItem.hobby = jMatchUserInfo.getString("hobby");
                        }

                        matchUserInfoItem.destId = jMatchUserInfo.getLong("arrival");
                        // Trip times go through AppUtils.formatDateTime, while birthday above uses
                        // AppUtils.formatDate.
                        matchUserInfoItem.leaveTime = AppUtils.formatDateTime(jMatchUserInfo.getLong("depTime"));
                        if (jMatchUserInfo.has("departure")) {
                            matchUserInfoItem.srcId = jMatchUserInfo.getLong("departure");
                        }
                        if (jMatchUserInfo.has("arrTime")) {
                            matchUserInfoItem.arriveTime = AppUtils.formatDateTime(jMatchUserInfo.getLong("arrTime"));
                        }
                        matchUserInfoItem.planType = jMatchUserInfo.getInt("type");
                        if (jMatchUserInfo.has("note")) {
                            matchUserInfoItem.planNote = jMatchUserInfo.getString("note");
                        }
                        if (jMatchUserInfo.has("transpType")) {
                            matchUserInfoItem.transportType = jMatchUserInfo.getInt("transpType");
                        }
                        if (jMatchUserInfo.has("oauthFrom")) {
                            matchUserInfoItem.accountType = jMatchUserInfo.getInt("oauthFrom");
                        }
                        if (jMatchUserInfo.has("meetFlag")) {
                            matchUserInfoItem.enableDate = jMatchUserInfo.getInt("meetFlag");
                        }
                        if (jMatchUserInfo.has("permanent")) {
                            matchUserInfoItem.settle = jMatchUserInfo.getInt("permanent");
                        }
                        matchUserInfoItem.hasAlbum = jMatchUserInfo.getInt("album");
                        matchUserInfoItem.gameFlag = jMatchUserInfo.optInt("game");
                        if (jMatchUserInfo.has("editTime")) {
                            matchUserInfoItem.lastUpdateTime = jMatchUserInfo.getLong("editTime");
                        }
                        todayNearAll.add(matchUserInfoItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Discards the entries parsed before the failure, so matchList stays unchanged.
                todayNearAll.clear();
            }
            if (todayNearAll.size() > 0) {
                matchList.addAll(todayNearAll);
            }
        }
        return code;
    }

    /**
     * Fills the caller's dateInfo in place and rebuilds members, which is cleared even when RC is
     * non-zero. The State key is stored as signupState. Each JoinList entry yields a UserInfo
     * holding only Uid and HImg, and a detail without JoinList leaves members empty.
     */
    public static int parseDateDetail(JSONObject root, DateInfo dateInfo, List<UserInfo> members) {
        int rc = 1;
        if (root != null && dateInfo != null && members != null) {
            members.clear();
            try {
                rc = root.optInt("RC", 1);
                if (rc == 0) {
                    JSONObject jDateDetail = root.getJSONObject("Data");
                    dateInfo.userId = jDateDetail.optLong("Uid");
                    dateInfo.nickname = jDateDetail.optString("UserName");
                    dateInfo.gender = jDateDetail.optInt("Gender");
                    dateInfo.birthday = jDateDetail.optLong("Birthday");
                    dateInfo.avatarUrl = jDateDetail.optString("HImg");

                    dateInfo.dateId = jDateDetail.optLong("DateId");
                    dateInfo.title = jDateDetail.optString("Title");
                    dateInfo.type = jDateDetail.optInt("Type");
                    dateInfo.payType = jDateDetail.optInt("PayType");
                    dateInfo.time = jDateDetail.optLong("Time");
                    dateInfo.cityId = jDateDetail.optLong("CityId");
                    dateInfo.place = jDateDetail.optString("Place");
                    dateInfo.joinNum = jDateDetail.optInt("JoinNum");
                    dateInfo.signupState = jDateDetail.optInt("State");
                    dateInfo.theme.id = jDateDetail.optLong("ThemeId");
                    dateInfo.theme.pic = jDateDetail.optString("ThemeUrl");
                    dateInfo.timestamp = jDateDetail.optLong("Tms");

                    if (jDateDetail.has("JoinList")) {
                        JSONArray jMembers = jDateDetail.getJSONArray("JoinList");
                        for (int i = 0; i < jMembers.length(); i++) {
                            JSONObject jMember = jMembers.getJSONObject(i);
                            UserInfo member = new UserInfo();
                            member.userId = jMember.optLong("Uid");
                            member.headImg = jMember.optString("HImg");
                            members.add(member);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * Overwrites every field of the caller's GameInfo on RC 0. Because opt* is used, an absent key
     * resets its field to 0 or "" instead of keeping the old value. A non-zero RC leaves game
     * untouched.
     */
    public static int parseGameDetail(JSONObject root, GameInfo game) {
        int rc = 1;
        if (root != null && game != null) {
            try {
                rc = root.optInt("RC", 1);
                if (rc == 0) {
                    JSONObject jGame = root.getJSONObject("Data");
                    game.gameId = jGame.optLong("GameId");
                    game.title = jGame.optString("Title");
                    game.logo = jGame.optString("Logo");
                    game.gameUrl = jGame.optString("GameUrl");
                    game.pkgName = jGame.optString("PkgName");
                    game.activityName = jGame.optString("ActivityName");
                    game.pic = jGame.optString("Pic");
                    game.num = jGame.optInt("Num");
                    game.flag = jGame.optInt("Flag");
                    game.desc = jGame.optString("Desc");
                    game.developer = jGame.optString("Developer");
                    game.version = jGame.optString("Version");
                    game.size = jGame.optLong("Size");
                    game.updateTime = jGame.optLong("UpdateTime");
                    game.updateDesc = jGame.optString("UpdateDesc");
                    game.system = jGame.optString("System");
                    game.time = jGame.optLong("Time");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * Clears games and adds one GameInfo per Data element, filling only the list-level subset of
     * fields that parseGameDetail reads.
     */
    public static int parseGameList(JSONObject root, List<GameInfo> games) {
        int rc = 1;
        if (root != null && games != null) {
            games.clear();
            try {
                rc = root.optInt("RC", 1);
                if (rc == 0) {
                    JSONArray jGames = root.getJSONArray("Data");
                    for (int i = 0; i < jGames.length(); i++) {
                        JSONObject jGame = jGames.getJSONObject(i);
                        GameInfo game = new GameInfo();
                        game.gameId = jGame.optLong("GameId");
                        game.title = jGame.optString("Title");
                        game.logo = jGame.optString("Logo");
                        game.gameUrl = jGame.optString("GameUrl");
                        game.pkgName = jGame.optString("PkgName");
                        game.activityName = jGame.optString("PkgName");
                        game.num = jGame.optInt("Num");
                        game.flag = jGame.optInt("Flag");
                        game.pic = jGame.optString("Pic");
                        games.add(game);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * Clears relationItems and reads the array under Persons, not Data. The top-level Type becomes
     * the state of every item. When relationCounts has exactly three slots it receives
     * [FriendCount, FollowCount, FanCount]. lastTms[0] receives the Time of the last person, and
     * is not written for an empty list.
     */
    public static int parseRelationList(JSONObject root, List<RelationItem> relationItems, long uid, long[] lastTms, int[] relationCounts) {
        int rc = 1;
        if (root != null && relationItems != null) {
            relationItems.clear();
            RelationItem item = null;
            try {
                rc = root.optInt("RC", 1);
                // Type is read before RC is checked, but it is only applied to items when RC is 0.
                int type = root.optInt("Type");
                if (rc == 0) {
                    if (relationCounts != null && relationCounts.length == 3) {
                        relationCounts[0] = root.optInt("FriendCount");
                        relationCounts[1] = root.optInt("FollowCount");
                        relationCounts[2] = root.optInt("FanCount");
                    }
                    JSONArray jRelations = root.getJSONArray("Persons");
                    for (int i = 0; i < jRelations.length(); i++) {
                        JSONObject jRelation = jRelations.getJSONObject(i);
                        item = new RelationItem();
                        item.ownerUid = uid;
                        item.userId = jRelation.optLong("Uid");
                        item.nickname = jRelation.optString("UserName");
                        item.gender = jRelation.optInt("Gender");
                        item.birthday = AppUtils.formatDate(jRelation.optLong("Birthday"));
                        item.headImg = jRelation.optString("HImg");
                        item.height = jRelation.optInt("Height");
                        item.hobby = jRelation.optString("Hobby");
                        item.job = jRelation.optString("Job");
                        item.careerId = jRelation.optLong("IndustryId");

                        item.snsType = jRelation.optInt("OauthFrom");
                        item.albumFlag = jRelation.optInt("Album");
                        item.gameFlag = jRelation.optInt("game");
                        item.state = type;
                        item.lastActiveTime = jRelation.optLong("Time");
                        relationItems.add(item);
                    }
                    if (lastTms != null && item != null) {
                        lastTms[0] = item.lastActiveTime;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * Shared envelope: the payload goes under Data and the function id under FID, and callers add
     * any further top-level keys to the returned object. JSONException propagates so each builder
     * decides what to return.
     */
    private static JSONObject wrapRequest(JSONObject data, int fid) throws JSONException {
        JSONObject reqJson = new JSONObject();
        reqJson.put("Data", data);
        reqJson.put("FID", fid);
        return reqJson;
    }

    /**
     * Returns MsgId as an int, or 0 when root is null or the key is missing; parseChatMessage
     * reads the same key as a long.
     */
    public static int parseMsgId(JSONObject root) {
        int msgId = 0;
        if (root != null) {
            try {
                msgId = root.getInt("MsgId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msgId;
    }

    /**
     * Same result rule as parseResultCode: RC, or 1 on null or malformed input.
     */
    public static int parseErrorCode(String resultStr) {
        int code = 1;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                code = root.getInt("RC");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Returns a SurveyInfo only when RC is 0 and Data exists; its fields use opt*, so absent keys
     * become 0 or "". Every other case returns null.
     */
    public static SurveyInfo parseSurvey(JSONObject root) {
        SurveyInfo surveyInfo = null;
        if (root != null) {
            try {
                int rc = root.optInt("RC", 1);
                if (rc == 0) {
                    JSONObject jData = root.getJSONObject("Data");
                    surveyInfo = new SurveyInfo();
                    surveyInfo.surveyId = jData.optLong("SurveyId");
                    surveyInfo.text = jData.optString("Title");
                    surveyInfo.url = jData.optString("Url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return surveyInfo;
    }

    /**
     * Same shape as parseLoginResult, except that a non-zero RC copies nothing from Data. Data
     * must still be present, or the whole result becomes null.
     */
    public static Bundle parseRegisterResult(String resultStr) {
        Bundle bundle = new Bundle();
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                int FID = root.getInt("FID");
                int returnCode = root.getInt("RC");
                JSONObject respData = root.getJSONObject("Data");

                if (returnCode == 0) {
                    bundle.putLong("Aid", respData.getLong("Aid"));
                    bundle.putLong("Uid", respData.getLong("Uid"));
                    bundle.putString("SIP", respData.getString("SIP"));
                    bundle.putString("SPT", respData.getString("SPT"));
                    bundle.putString("SID", respData.getString("SID"));
                    bundle.putString("Phone", respData.optString("Phone", ""));
                }
                bundle.putInt("FID", FID);
                bundle.putInt("RC", returnCode);
            } catch (JSONException e) {
                e.printStackTrace();
                bundle = null;
            }
        }
        return bundle;
    }

    /**
     * Same result rule as parseResultCode: RC, or 1 on null or malformed input.
     */
    public static int parseStatusCode(String resultStr) {
        int returnCode = 1;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                returnCode = root.getInt("RC");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return returnCode;
    }

    /**
     * Returns URL from the root object, not from Data, when RC is 0. Returns null for null input,
     * a non-zero RC or a missing key.
     */
    public static String parseUrl(String resultStr) {
        String url = null;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                int returnCode = root.getInt("RC");
                if (returnCode == 0) {
                    url = root.getString("URL");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return url;
    }


    /**
     * Same result rule as parseResultCode: RC, or 1 on null or malformed input.
     */
    public static int parseReturnCode(String resultStr) {
        int returnCode = 1;
        if (resultStr != null) {
            try {
                JSONObject root = new JSONObject(resultStr);
                returnCode = root.getInt("RC");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return returnCode;
    }
}
