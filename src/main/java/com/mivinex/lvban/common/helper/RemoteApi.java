/*
 * Wraps each server call as one blocking method. Each method builds a JSON body with ServerJson or
 * FsJsonHelper, POSTs it through HttpHelper and the shared HttpClientManager, and turns the reply
 * text into a code, object or list with the matching parser. When the builder returns null, no
 * request is sent and the method returns its preset default: 1 for int codes, null for objects,
 * strings and arrays, 0 for the activity time, or a two-slot array starting with 1. Network and
 * protocol failures are not caught and reach the caller as IOException or ClientProtocolException.
 * These are blocking network calls, which Android does not allow on the main thread.
 */
package com.mivinex.lvban.common.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.auth.SNSInfo;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.fs.FriendRecord;
import com.mivinex.lvban.module.match.IdPager;
import com.mivinex.lvban.module.match.MatchUserInfo;
import com.mivinex.lvban.module.plan.PlanInfo;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteApi {
    /**
     * Getting this instance runs HttpClientManager's constructor, which creates the static client
     * that every executePost and executeGet call below depends on.
     */
    private HttpClientManager manager = null;

    private static RemoteApi mInstance = null;

    private RemoteApi() {
        manager = HttpClientManager.getInstance();
    }

    /**
     * Lazily creates the single instance under the class lock; every caller shares it and, through
     * it, one connection pool.
     */
    public static synchronized RemoteApi getInstance() {
        if (mInstance == null) {
            mInstance = new RemoteApi();
        }
        return mInstance;
    }

    /**
     * Returns 1 when no body could be built, when the reply string is null, or when the reply
     * cannot be read as described below; otherwise returns the server's code.
     */
    public final int changeUserGender(long userId, int gender) throws ClientProtocolException, IOException, IllegalAccessException {
        JSONObject localJObject = null;

        int returnCode = 1;

        localJObject = ServerJson.buildGenderRequest(userId, gender);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/changeUserGender.json",
                    localJObject);

            // executePost is static, so this call uses the shared client; the HTTP status is not
            // checked here, and whatever body comes back goes to the reader and parser.
            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            if (jsonStr != null)
                try {
                    // Reads the integer "RC" field; a reply that is not JSON or lacks RC throws
                    // JSONException, which is printed, and the method keeps returning 1.
                    returnCode = new JSONObject(jsonStr)
                            .getInt("RC");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }

        return returnCode;
    }

    /**
     * Sends the user id, page index and gender. The reply goes to ServerJson.parseMatchList
     * together with infoList and idPager, and the int it returns becomes the result.
     */
    public final int getFilteredMatches(long uid, int pageIndex,
            int gender, ArrayList<MatchUserInfo> infoList, IdPager idPager) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int replyCode = 1;

        localJObject = ServerJson.buildFlagRequest(uid, pageIndex, gender);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/contact/getMatchedContactUsersFilter",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            // The same parser handles getMatchedContacts and getContactInfoByIds, so a change to
            // it affects all three calls.
            replyCode = ServerJson.parseMatchList(uid, jsonStr, infoList,
                    idPager);
        }

        return replyCode;

    }

    /**
     * The caller's replyCode is sent to the server inside the request rather than returned. The
     * result comes from FsJsonHelper.parseRandomListRet, which is also given lovers and rand.
     */
    public final int getRandomLovers(long uid, int count, int replyCode,
            int[] lovers, List<FriendRecord> rand) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int result = 1;

        localJObject = FsJsonHelper.buildCheckOpenRequest(uid, count, replyCode);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/love/randomLovers.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            result = FsJsonHelper.parseRandomListRet(jsonStr, uid, lovers, rand);
        }

        return result;

    }

    /**
     * Only uid and count go into the request; lid is given to FsJsonHelper.parseGuessListRet
     * together with the reply and the guess list.
     */
    public final int guessLover(long uid, long lid, int count,
            List<FriendRecord> guess) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int result = 1;

        localJObject = FsJsonHelper.buildLidRequest(uid, count);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/love/letMeGuess.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            result = FsJsonHelper.parseGuessListRet(jsonStr, lid, guess);
        }

        return result;

    }

    /**
     * phoneList is sent along with both user ids; the result is whatever
     * ServerJson.parseReturnCode reads from the reply.
     */
    public final int verifyChatContent(long uid, long fid,
            List<String> phoneList) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int returnCode = 1;

        localJObject = ServerJson.buildChatRequest(uid, fid, phoneList);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/VerifyChatContent.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            returnCode = ServerJson.parseReturnCode(jsonStr);

        }

        return returnCode;
    }

    /**
     * Same reply handling as getFilteredMatches, but the request carries the plan, offset and
     * order type instead of a page index.
     */
    public final int getMatchedContacts(long uid, PlanInfo planInfo,
            int gender, int offset, int orderType,
            ArrayList<MatchUserInfo> infoList, IdPager idPager) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int replyCode = 1;

        localJObject = ServerJson.buildPlanRequest(uid, planInfo, gender,
                offset, orderType);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/contact/getMatchedContactUsers",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            replyCode = ServerJson.parseMatchList(uid, jsonStr, infoList,
                    idPager);

        }

        return replyCode;

    }

    /**
     * Sends the user id with the session string; the code comes from
     * ServerJson.parseFidResultCode.
     */
    public final int logout(long uid, String sesson) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int returnCode = 1;

        localJObject = ServerJson.buildSessionRequest(uid, sesson);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/logout",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            returnCode = ServerJson.parseFidResultCode(jsonStr);

        }

        return returnCode;

    }

    /**
     * Passes a null pager to parseMatchList, so only infoList is handed over with the reply.
     */
    public final int getContactInfoByIds(long uid, JSONArray ids,
            ArrayList<MatchUserInfo> infoList) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int result = 1;

        localJObject = ServerJson.buildUploadRequest(uid, ids);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/contact/getContactInfoByIds.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            result = ServerJson.parseMatchList(uid, jsonStr, infoList, null);
        }

        return result;

    }

    /**
     * Sends the quiet-time array for the user; ServerJson.parseErrorCode supplies the result.
     */
    public final int keepQuietTime(long uid, int[] array) throws ClientProtocolException, IOException, IllegalAccessException {
        JSONObject localJObject = null;

        int replyCode = 1;

        localJObject = ServerJson.buildScheduleRequest(uid, array);

        if (localJObject != null) {
            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/keepQuietTime.json",
                    localJObject);
            HttpResponse response = manager.executePost(httpPost);
            String jsonStr = HttpHelper.readResponseString(response);

            replyCode = ServerJson.parseErrorCode(jsonStr);
        }

        return replyCode;
    }

    /**
     * Posts the body built from the account and returns ServerJson.parseResultCode's reading of
     * the reply.
     */
    public final int checkInputExist(Account user) throws ClientProtocolException, IOException, IllegalAccessException {
        JSONObject localJObject = null;

        int replyCode = 1;

        localJObject = ServerJson.buildAccountCheckRequest(user);

        if (localJObject != null) {
            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/checkInputExist",
                    localJObject);
            HttpResponse response = manager.executePost(httpPost);
            String jsonStr = HttpHelper.readResponseString(response);
            replyCode = ServerJson.parseResultCode(jsonStr);
        }
        return replyCode;
    }

    /**
     * Needs no user id: only the phone number and code type are sent. The same status parser
     * serves getBackPassword.
     */
    public final int getVerificationCode(String phone, int codeType) throws ClientProtocolException, IOException, IllegalAccessException {
        JSONObject localJObject = null;

        int replyCode = 1;

        localJObject = ServerJson.buildVerifyCodeRequest(phone, codeType);

        if (localJObject != null) {
            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/getVercode",
                    localJObject);
            HttpResponse response = manager.executePost(httpPost);
            String jsonStr = HttpHelper.readResponseString(response);

            replyCode = ServerJson.parseStatusCode(jsonStr);
        }

        return replyCode;
    }

    public final int getBackPassword(String phone, int codeType, String newPwd,
            String code) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int replyCode = 1;

        // The builder takes code before newPwd, the reverse of this method's parameter order, so
        // both lists must be kept in step when either changes.
        localJObject = ServerJson.buildResetPasswordRequest(phone, codeType,
                code, newPwd);

        if (localJObject != null) {
            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/getBackPwd",
                    localJObject);
            HttpResponse response = manager.executePost(httpPost);
            String jsonStr = HttpHelper.readResponseString(response);
            replyCode = ServerJson.parseStatusCode(jsonStr);
        }

        return replyCode;
    }

    /**
     * Sends phone, code, session and fid; the result comes from ServerJson.parseRetCode.
     */
    public final int linkUserPhone(String phone, String code, String session,
            long fid) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int replyCode = 1;

        localJObject = ServerJson.buildBindPhoneRequest(phone, code, session,
                fid);

        if (localJObject != null) {
            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/linkUserPhone.json",
                    localJObject);
            HttpResponse response = manager.executePost(httpPost);
            String jsonStr = HttpHelper.readResponseString(response);

            replyCode = ServerJson.parseRetCode(jsonStr);
        }

        return replyCode;
    }

    /**
     * Returns a long read by ServerJson.parseServerTime instead of a status code; it is 0 when no
     * request body could be built.
     */
    public final long getUserActivity(long userId, int onlineCount,
            String source, String ua, String ver) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        long timestamp = 0;

        localJObject = ServerJson.buildCidRequest(userId, onlineCount, source,
                ua, ver);

        if (localJObject != null) {
            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/http/user_activity.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);
            String jsonStr = HttpHelper.readResponseString(response);

            timestamp = ServerJson.parseServerTime(jsonStr);
        }

        return timestamp;
    }

    /**
     * LvbanApp.clientType is added to the request from the app class rather than passed in. The
     * Bundle from ServerJson.parseRegisterResult, or null, is returned.
     */
    public final Bundle login(Account account, SNSInfo snsinfo,
            String loginName, String ext) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        Bundle bundle = null;

        localJObject = ServerJson.buildSnsLoginRequest(account, snsinfo,
                loginName, ext, LvbanApp.clientType);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/login",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);
            String jsonStr = HttpHelper.readResponseString(response);

            bundle = ServerJson.parseRegisterResult(jsonStr);

        }

        return bundle;

    }

    /**
     * The reply is parsed by ServerJson.parseLoginResult; null comes back when the request body
     * could not be built.
     */
    public final Bundle register(Account account, UserInfo info,
            String loginName, int gender) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        Bundle bundle = null;

        localJObject = ServerJson.buildRegisterRequest(account, info,
                loginName, gender);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/register",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);
            String jsonStr = HttpHelper.readResponseString(response);

            bundle = ServerJson.parseLoginResult(jsonStr);

        }

        return bundle;

    }

    public final UserInfo getSummaryInfo(long uid) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        UserInfo roleInfo = null;

        // Reuses the version request with both version values set to 0, then parses the reply as a
        // user profile.
        localJObject = ServerJson.buildVersionRequest(uid, 0, 0);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/contact/getSummaryInfoById",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            roleInfo = ServerJson.parseUserProfile(jsonStr);

        }

        return roleInfo;

    }

    /**
     * version and contactVersion go into the request; protocol is passed only to
     * ServerJson.parseUserDetail together with the reply.
     */
    public final UserInfo getUserInfo(long uid, int version,
            long contactVersion, int[] protocol) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        UserInfo roleInfo = null;

        localJObject = ServerJson.buildVersionRequest(uid, version,
                contactVersion);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/contact/getUserInfoById",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            roleInfo = ServerJson.parseUserDetail(jsonStr, protocol);

        }

        return roleInfo;

    }

    /**
     * Issues a GET rather than a POST. A null or empty URL returns null with no request. A
     * non-null stream may already be gzip-decoded and must be closed by the caller.
     */
    public final InputStream downloadStream(String filehttpURL) throws ClientProtocolException, IOException, IllegalAccessException {
        HttpGet httpGet = null;

        InputStream in = null;

        if (!TextUtils.isEmpty(filehttpURL)) {
            if (!TextUtils.isEmpty(filehttpURL)) {

                httpGet = new HttpGet(filehttpURL);

                Logger.debug("HttpHelper",
                        "================build get=================>");
                Logger.debug("HttpHelper", "url:" + filehttpURL);
            }

            in = manager.executeGet(httpGet);
        }

        return in;
    }

    /**
     * Sends a multipart POST carrying paramMap fields and the file. A null file or an empty reply
     * yields null; otherwise the value from ServerJson.parseUrl is returned.
     */
    public final String uploadFile(Map<String, String> paramMap, File file) throws ClientProtocolException, IOException, IllegalAccessException {

        String filePath = null;

        if (file != null) {

            HttpPost httpPost = HttpHelper.createMultipartPost(
                    "http://server.example/upload/LBHttpUploadServlet",
                    paramMap, file);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            if (!TextUtils.isEmpty(jsonStr)) {

                filePath = ServerJson.parseUrl(jsonStr);

            }

        }

        return filePath;

    }

    /**
     * The reply is never parsed, so the caller gets no status; only a thrown exception signals
     * failure.
     */
    public final void checkLovers(List<Long> lids) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        localJObject = FsJsonHelper.buildLidsRequest(lids);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/love/checkLovers.json",
                    localJObject);

            // The reply is read so that its pooled connection is released.
            HttpHelper.readResponseString(manager.executePost(httpPost));
        }

    }

    public final long[] fallInLove(long uid, int count, long lid) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        // Default of {1, 0} when no request is built; otherwise the whole array is the one
        // FsJsonHelper.parseActionRet returns.
        long[] result = new long[2];
        result[0] = 1L;

        localJObject = FsJsonHelper.buildToUidRequest(uid, count, lid);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/love/fallInLove.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            result = FsJsonHelper.parseActionRet(jsonStr);

        }

        return result;
    }

    public final long[] checkGuess(long uid, long lid, int count) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        // Same two-slot default as fallInLove, replaced by the array from
        // FsJsonHelper.parseGuessRet.
        long[] result = new long[2];
        result[0] = 1L;

        localJObject = FsJsonHelper.buildSuidRequest(uid, lid, count);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/love/checkGuess.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            result = FsJsonHelper.parseGuessRet(jsonStr);

        }

        return result;

    }

    /**
     * currentTime is sent with the request; lovers is given to FsJsonHelper.parseSyncLikeRet
     * together with the reply and uid.
     */
    public final int getMyLovers(long uid, long currentTime,
            List<FriendRecord> lovers) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int result = 1;

        localJObject = FsJsonHelper.buildTmsRequest(uid, currentTime);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/love/MyLovers.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            result = FsJsonHelper.parseSyncLikeRet(jsonStr, uid, lovers);
        }

        return result;
    }

    /**
     * Sends the free-text content with the user id; the result comes from
     * ServerJson.parseCodeField.
     */
    public final int suggest(long uid, String content) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int returnCode = 1;

        localJObject = ServerJson.buildFeedbackRequest(uid, content);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/suggest.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            returnCode = ServerJson.parseCodeField(jsonStr);

        }

        return returnCode;
    }

    public final int verifyCode(Account account) throws ClientProtocolException, IOException, IllegalAccessException {
        JSONObject localJObject = null;
        int replyCode = 1;
        // Builds the code-check body from the account; the result comes from
        // ServerJson.parseReplyCode.
        localJObject = ServerJson.buildCodeVerifyRequest(account);
        if (localJObject != null) {
            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/verifyCode",
                    localJObject);
            HttpResponse response = manager.executePost(httpPost);
            String jsonStr = HttpHelper.readResponseString(response);
            replyCode = ServerJson
                    .parseReplyCode(jsonStr);
        }
        return replyCode;
    }

    public final PlanInfo getJourney(long uid, int gender) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        PlanInfo planInfo = null;

        localJObject = ServerJson.buildVersionUpdateRequest(uid, gender);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/journey/getJourneyByUid.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            // An empty or null reply is only logged, and null is returned.
            if (TextUtils.isEmpty(jsonStr)) {

                Logger.error("HttpManager", "getPlan jsonStr empty");

            } else {

                try {

                    // optJSONObject yields null when "Data" is missing or not an object, and that
                    // null is handed to parseTravelPlan; only text that is not valid JSON reaches
                    // the catch.
                    JSONObject jsonObject = new JSONObject(jsonStr)
                            .optJSONObject("Data");

                    planInfo = ServerJson.parseTravelPlan(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        return planInfo;

    }

    /**
     * Posts without a JSON body to whatever URL is given and returns the raw reply text; a null or
     * empty URL returns null without a request.
     */
    public final String fetchString(String url) throws ClientProtocolException, IOException, IllegalAccessException {

        String jsonStr = null;

        if (!TextUtils.isEmpty(url)) {

            HttpPost httpPost = HttpHelper.createPost(url);

            HttpResponse response = manager.executePost(httpPost);

            jsonStr = HttpHelper.readResponseString(response);

        }

        return jsonStr;

    }

    /**
     * The array comes from ServerJson.parseScheduleStatus, or is null when no request body could
     * be built.
     */
    public final int[] getKeepQuietTime(long userId) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int[] array = null;

        localJObject = ServerJson.buildUserInfoRequest(userId);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/account/getKeepQuietTime.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            array = ServerJson.parseScheduleStatus(jsonStr);
        }

        return array;
    }

    /**
     * The reply text is returned as is, without parsing, so decoding it is left to the caller.
     */
    public final String getBlacklist(long userId) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        String blackListStr = null;

        localJObject = ServerJson.buildDeleteRequest(userId);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/contact/getBlacklist",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            blackListStr = HttpHelper.readResponseString(response);

        }

        return blackListStr;
    }

    /**
     * Returns the string FsJsonHelper.parseAidRet reads from the reply, or null when no request
     * was built.
     */
    public final String generateOrderId(long uid, int type) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        String result = null;

        localJObject = FsJsonHelper.buildTypeRequest(uid, type);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/coins/generateOrderId.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            result = FsJsonHelper.parseAidRet(jsonStr);
        }

        return result;
    }

    /**
     * Sends only the uid; the code comes from FsJsonHelper.parseRetCode.
     */
    public final int activeLove(long uid) throws ClientProtocolException, IOException, IllegalAccessException {

        JSONObject localJObject = null;

        int result = 1;

        localJObject = FsJsonHelper.buildUidRequest(uid);

        if (localJObject != null) {

            HttpPost httpPost = HttpHelper.createJsonPost(
                    "http://server.example/doc/love/activeLove.json",
                    localJObject);

            HttpResponse response = manager.executePost(httpPost);

            String jsonStr = HttpHelper.readResponseString(response);

            result = FsJsonHelper.parseRetCode(jsonStr);
        }

        return result;
    }

}
