/*
 * Holds one user's profile fields and converts its photo URL list and game list to and from JSON
 * array strings. The parse methods append to the existing lists rather than replacing them, so
 * parsing the same array twice doubles the entries. The toJson methods return null for a null or
 * empty list. Parse errors are printed and swallowed, never thrown.
 */
package com.mivinex.lvban.module.userinfo;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mivinex.lvban.module.games.GameInfo;

public class UserInfo {
    public long userId;
    public String nickname;
    public int gender;
    public String birthday;
    public String headImg;
    public long careerId;
    public String job;
    public int height;
    public String hobby;
    public String placeName;
    public String note;
    /**
     * This is boxed, so it can be null. UserInfoManager.saveUser sets it to the current time in
     * milliseconds.
     */
    public Long lastUpdateTime;
    public int profileVersion;
    //照片集
    public ArrayList<String> photoUrls = new ArrayList<String>();
    //玩的游戏
    public ArrayList<GameInfo> games = new ArrayList<GameInfo>();
    //游戏等级
    public int level = 0;
    //游戏段位
    public int rank = 0;

    public long rowId; //数据库行 _id (属性版本号在 profileVersion)
    public int isFocus;
    public int isPublic;

    public UserInfo() {
    }

    /**
     * The photo and game lists are new lists, so adding or removing in the copy leaves the source
     * alone, but the GameInfo objects are shared. rowId is not copied and stays 0.
     */
    public UserInfo(UserInfo userInfo) {
        this.userId = userInfo.userId;
        this.nickname = userInfo.nickname;
        this.gender = userInfo.gender;
        this.birthday = userInfo.birthday;
        this.headImg = userInfo.headImg;
        this.photoUrls = new ArrayList<String>(userInfo.photoUrls);
        this.careerId = userInfo.careerId;
        this.job = userInfo.job;
        this.height = userInfo.height;
        this.hobby = userInfo.hobby;
        this.placeName = userInfo.placeName;
        this.note = userInfo.note;
        this.lastUpdateTime = userInfo.lastUpdateTime;
        this.profileVersion = userInfo.profileVersion;
        this.level = userInfo.level;
        this.rank = userInfo.rank;
        this.games = new ArrayList<GameInfo>(userInfo.games);
    }

    /**
     * Returns null for null or empty input, or for text that is not a JSON array.
     */
    public static JSONArray parseJsonArray(String json) {
        JSONArray jArray = null;
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                jArray = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jArray;
    }

    /**
     * Despite the name, the strings go into photoUrls, and empty strings are skipped. A
     * JSONException stops the loop but keeps the entries already added.
     */
    public final void parseTags(JSONArray jTags) {
        if (jTags != null) {
            try {
                for (int i = 0; i < jTags.length(); i++) {
                    String tag = jTags.getString(i);
                    if (!TextUtils.isEmpty(tag)) {
                        photoUrls.add(tag);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty strings are left out, so a list holding only empty strings gives "[]" rather than
     * null.
     */
    public final String tagsToJson() {
        JSONArray jTags = null;
        if (photoUrls != null && photoUrls.size() > 0) {
            jTags = new JSONArray();
            for (String tag : photoUrls) {
                if (!TextUtils.isEmpty(tag)) {
                    jTags.put(tag);
                }
            }
            return jTags != null ? jTags.toString() : null;
        } else {
            return null;
        }
    }

    /**
     * Entries that are not objects are skipped. A missing "gameId" becomes 0 and a missing "icon"
     * becomes an empty string, through optLong and optString.
     */
    public final void parseGames(JSONArray jArray) {
        if (jArray != null) {
            JSONObject jGame;
            for (int i = 0; i < jArray.length(); i++) {
                jGame = jArray.optJSONObject(i);
                if (jGame != null) {
                    GameInfo game = new GameInfo();
                    game.gameId = jGame.optLong("gameId");
                    game.icon = jGame.optString("icon");
                    this.games.add(game);
                }
            }
        }
    }

    /**
     * Null games are skipped, and a JSONException drops only that one game from the array.
     */
    public final String gamesToJson() {
        JSONArray jArray = null;
        JSONObject jGame = null;
        if (games != null && games.size() > 0) {
            jArray = new JSONArray();
            for (GameInfo game : games) {
                if (game != null) {
                    try {
                        jGame = new JSONObject();
                        jGame.put("gameId", game.gameId);
                        jGame.put("icon", game.icon);
                        jArray.put(jGame);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The result is null only when the list is null or empty; a list of only null games gives
        // "[]".
        return jArray != null ? jArray.toString() : null;
    }
}
