/*
 * Keeps six server-side resource lists (regions, hot regions, careers, emotions and two word
 * lists) in step with local storage through MainModel packets. checkResource sends the locally
 * stored version of each type and hands the server's version map back through
 * ResourceCallback.onResult; the caller then calls requestUpdate per type, which clears that
 * type's ready flag and records the request timestamp in pendingRequests. Replies reach onResult
 * or onException and are routed by their Code field to a parse method that writes the database or
 * preferences, downloads icons and saves the new version. Each parse method ends in markDone,
 * which calls onAllLoaded once all six ready flags are true again.
 */
package com.mivinex.lvban.main;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.ConnectionCallback;
import com.mivinex.lvban.common.tcpt.net.object.ExceptionMessage;
import com.mivinex.lvban.common.tcpt.net.object.ResponseMessage;
import com.mivinex.lvban.common.tcpt.packet.ResourceCheckData;
import com.mivinex.lvban.common.tcpt.packet.SyncResourceData;
import com.mivinex.lvban.database.CareerDbHelper;
import com.mivinex.lvban.database.EmotionDbHelper;
import com.mivinex.lvban.database.RegionDao;

/**
 * 基础资源 IO处理.
 *
 */
public final class ResourceHelper implements ConnectionCallback {

    private static final String TAG = "ResourceHelper";

    /**
     * Type codes sent to the server and matched against the reply's Code field; each has its own
     * ready flag, but its SharedPreferences version key is a separate word such as "region" or
     * "hot_region", not this code.
     */
    private static final String TYPE_REGION = "001",
            TYPE_HOTREGION = "002",
            TYPE_CAREER = "003",
            TYPE_EMOTION = "004",
            TYPE_WORDREMIND = "009",
            TYPE_WORDWARNING = "010";

    /**
     * Name of the preferences file holding both the per-type versions and the two word-list
     * strings; the static getters open it by this name, so they work without the singleton.
     */
    private static final String RESOURCE = "resource";
    private static final String KEY_WORD_REMIND_CONTENT = "word_remind_content";
    private static final String KEY_WORD_WARNING_CONTENT = "word_warning_content";
    private static ResourceHelper instance = null;
    private Context appContext;
    private MainModel netClient;
    private ResourceCallback callback;
    /**
     * Maps the timestamp returned by sendPacket to the requested type, so a sync reply or error
     * can be tied back to its type; every access synchronizes on the map itself.
     */
    private HashMap<Long, String> pendingRequests = new HashMap<Long, String>();
    private boolean busy = false;
    /**
     * Flags start true, so nothing counts as pending until requestUpdate clears one; markDone
     * reports completion only when all six are true at once.
     */
    private boolean regionReady = true;
    private boolean hotRegionReady = true;
    private boolean careerReady = true;
    private boolean emotionReady = true;
    private boolean wordRemindReady = true;
    private boolean wordWarningReady = true;
    private SharedPreferences prefs;


    /**
     * Icon files are stored here under the name derived from their URL, and findImagePath hands
     * these folders out.
     */
    private File emotionFolder, careerFolder;


    private ResourceHelper(Context context) {
        // The application context is kept, so this long-lived singleton does not hold on to the
        // caller's context.
        appContext = context.getApplicationContext();
        netClient = MainModel.getInstance(appContext);
        prefs = context.getSharedPreferences(RESOURCE, Context.MODE_PRIVATE);

        // 初始化资源文件夹
        emotionFolder = new File(appContext.getFilesDir(), "emotion");
        careerFolder = new File(appContext.getFilesDir(), "career");
        // mkdirs returns false when the folder already exists; the result is ignored, so running
        // this on every start is harmless.
        emotionFolder.mkdirs(); // 创建文件夹
        careerFolder.mkdirs();
    }

    /**
     * Each caller passes the type's default version; checkResource and findImagePath use the same
     * defaults (region 3, emotion 4, the rest 1), so a never-synced type reads the same in both.
     */
    private int getVersion(String type, int def) {
        return prefs.getInt(type, def);
    }

    /**
     * Synchronized so two first calls cannot build two instances; the context argument matters
     * only on the very first call.
     */
    public static synchronized ResourceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceHelper(context);
        }
        return instance;
    }

    /**
     * 解析职业信息
     */
    private static ArrayList<ContentValues> parseCareer(JSONArray array) {
        // Returns null for a null array or any JSON error and an empty list for an empty array;
        // handleCareer treats null as a failed sync.
        ArrayList<ContentValues> result = null;
        if (array == null) {
            Logger.warn(TAG, "parseCareer illegal argument");
        } else {
            result = new ArrayList<ContentValues>();
            try {
                JSONObject elem;
                ContentValues values;
                for (int i = 0; i < array.length(); i++) {
                    elem = array.getJSONObject(i);
                    values = new ContentValues();
                    values.put("career_id", elem.getLong("code"));
                    String url = elem.getString("iconUrl");
                    // The icon name is the text between the last '/' and the last '.', so
                    // ".../a/doctor.png" gives "doctor". Without an extension after the last slash
                    // the whole last segment is used.
                    String icon = url.substring(url.lastIndexOf('/') + 1);
                    if (icon.lastIndexOf('.') >= 0) {
                        icon = icon.substring(0, icon.lastIndexOf('.'));
                    }
                    values.put("url", url);
                    values.put("icon", icon);
                    values.put("name", elem.getString("name"));

                    result.add(values);
                }
            } catch (JSONException je) {
                je.printStackTrace();
                // A list that failed to parse is dropped whole.
                result = null;
            }
        }
        return result;
    }

    /**
     * 保存区域信息数据库
     */
    private synchronized void saveRegions(ArrayList<ContentValues> regions) {
        // A null or empty list never reaches RegionDao, so an empty reply leaves the stored
        // regions as they are.
        if (regions != null && regions.size() > 0) {
            new RegionDao(appContext).replaceRegions(regions);
        }
    }

    /**
     * 解析区域元素
     */
    private void collectRegions(ArrayList<ContentValues> result, JSONArray array) throws JSONException {
        if (result == null || array == null) {
            Logger.warn(TAG, "parseRegionChild illegal argument");
        } else {
            JSONObject elem;
            // Children are collected before their parent, so a province P with city C yields C
            // first, then P.
            for (int i = 0; i < array.length(); i++) {
                elem = array.getJSONObject(i);
                if (elem.has("children")) {
                    collectRegions(result, elem.getJSONArray("children"));
                }
                ContentValues values = new ContentValues();
                // _id restarts at 1 in every sibling array, so the first city under a province and
                // the first province both get 1.
                values.put("_id", i + 1);
                values.put("region_id", elem.getLong("code"));
                values.put("parent_id", elem.getLong("parentId"));
                values.put("name", elem.getString("name"));
                values.put("full_pinyin", elem.getString("pinyinFull"));
                values.put("short_pinyin", elem.getString("pinyinShort"));
                result.add(values);
            }
        }
    }

    /**
     * 全量初始化区域信息
     */
    private void parseRegions(JSONArray array, int newV) {
        // Only the descendants of the top-level entries are stored; the top-level objects
        // themselves never become rows.
        try {
            JSONObject root;
            ArrayList<ContentValues> result = null;
            if (array == null) {
                Logger.warn(TAG, "parseRegion illegal argument");
            } else {
                result = new ArrayList<ContentValues>();
                for (int i = 0; i < array.length(); i++) {
                    root = array.getJSONObject(i);
                    if (root.has("children")) {
                        collectRegions(result, root.getJSONArray("children"));
                    }
                }
            }
            // Rows are written before the version, so a JSONException earlier skips both, while
            // markDone below still runs.
            saveRegions(result);
            saveVersion("region", newV);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        markDone(TYPE_REGION);
    }

    /**
     * 下载网络文件
     *
     * @param urlString 文件url
     * @param file      想要保存的file
     */
    private static boolean downloadFile(String urlString, File file) {
        // Returns true only when the file exists or a 200 response was copied completely; every
        // other outcome returns false.
        boolean result = false;
        if (TextUtils.isEmpty(urlString) || file == null) {
            Logger.warn(TAG, "download illegal arguments");
        } else {
            // An existing file counts as success without any network access, so each icon name is
            // fetched only once.
            if (file.exists()) {
                Logger.info(TAG, "download file already exists:" + file.getAbsolutePath());
                result = true;
            } else {
                HttpURLConnection connection = null;
                InputStream is = null;
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                try {
                    URL url = new URL(urlString);
                    connection = (HttpURLConnection) url.openConnection();
                    // Any status other than 200 ends the download with false and writes no file.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Logger.warn(TAG, "download ResponseCode:"
                                + connection.getResponseCode());
                    } else {
                        is = connection.getInputStream();
                        if (is != null) {
                            int i = 0;
                            bis = new BufferedInputStream(is, 8192);
                            bos = new BufferedOutputStream(
                                    new FileOutputStream(file), 8192);
                            // Copies one byte at a time; the 8192-byte buffers on both streams
                            // keep this from hitting the socket and disk per byte.
                            while ((i = bis.read()) != -1) {
                                bos.write(i);
                            }
                            result = true;
                        }
                    }
                } catch (MalformedURLException me) {
                    me.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } finally {
                    // The output is flushed before closing so buffered bytes reach the file, and
                    // the connection is disconnected whether or not the copy succeeded.
                    try {
                        if (bos != null) {
                            bos.flush();
                            bos.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

        }
        return result;
    }

    /**
     * Returns an empty string until a remind list has been stored by parseWordRemind.
     */
    public static String getWordRemindContent(Context context) {
        return context.getSharedPreferences(RESOURCE, Context.MODE_PRIVATE).getString(KEY_WORD_REMIND_CONTENT, "");
    }

    /**
     * 某项资源更新完成.
     */
    private synchronized void markDone(String type) {
        // A null or unknown type sets no flag but still runs the completion check; synchronized so
        // handlers on different threads see consistent flags.
        if (TYPE_REGION.equals(type)) {
            regionReady = true;
        } else if (TYPE_HOTREGION.equals(type)) {
            hotRegionReady = true;
        } else if (TYPE_CAREER.equals(type)) {
            careerReady = true;
        } else if (TYPE_EMOTION.equals(type)) {
            emotionReady = true;
        } else if (TYPE_WORDREMIND.equals(type)) {
            wordRemindReady = true;
        } else if (TYPE_WORDWARNING.equals(type)) {
            wordWarningReady = true;
        }
        // onAllLoaded can fire more than once: if only career was requested, its markDone finds
        // all flags true and calls it, and any later markDone does the same.
        if (regionReady && hotRegionReady && careerReady && emotionReady
                && wordRemindReady && wordWarningReady) {
            if (callback != null) {
                callback.onAllLoaded();
            }
        }
    }

    private void saveVersion(String type, int newV) {
        // commit writes synchronously, so the version is on disk before markDone reports the type
        // finished.
        prefs.edit().putInt(type, newV).commit();

    }

    /**
     * 保存热门城市信息
     */
    private synchronized void saveHotRegions(ArrayList<Long> regions) {
        if (regions != null && regions.size() > 0) {
            new RegionDao(appContext).updateHot(regions);
        }
    }

    /**
     * 更新热门区域信息
     */
    private void parseHotRegions(JSONArray array, int newV) {
        try {
            // A null array gives an empty list, so RegionDao is skipped but the new version is
            // still saved.
            ArrayList<Long> result = new ArrayList<Long>();
            if (array == null) {
                Logger.warn(TAG, "parseRegionChild illegal argument");
            } else {
                JSONObject elem;
                for (int i = 0; i < array.length(); i++) {
                    elem = array.getJSONObject(i);
                    // Only each element's areaCode is kept; RegionDao.updateHot receives the plain
                    // list of codes.
                    result.add(elem.getLong("areaCode"));
                }
            }
            saveHotRegions(result);
            saveVersion("hot_region", newV);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        markDone(TYPE_HOTREGION);
    }

    public static String getWordWarningContent(Context context) {
        return context.getSharedPreferences(RESOURCE, Context.MODE_PRIVATE).getString(KEY_WORD_WARNING_CONTENT, "");
    }

    /**
     * 下载并创建表情图片
     */
    private void downloadEmotionIcons(ArrayList<ContentValues> result) {
        // Each icon is saved in emotionFolder under its derived name, and a failed download
        // deletes whatever file it left behind.
        if (emotionFolder == null) {
            Logger.warn(TAG, "dlEmotionIcon mEmotionFolder is null");
        } else {
            HashMap<String, String> faileds = new HashMap<String, String>();

            for (ContentValues elem : result) {
                File file = new File(emotionFolder, elem.getAsString("icon"));
                String url = elem.getAsString("url");
                if (!downloadFile(url, file)) {
                    faileds.put(elem.getAsString("icon"), url);
                    file.delete();
                }
            }
        }
    }

    /**
     * 下载并创建职业图标
     */
    private void handleCareer(JSONArray array, int ver) {
        // Rows go into the career table before any icon is fetched, so the table is updated even
        // if downloads fail.
        ArrayList<ContentValues> result = parseCareer(array);
        // Without a parsed list the version stays unsaved, so the careers are fetched again.
        if (result == null) {
            markDone(TYPE_CAREER);
            return;
        }
        if (result.size() > 0) {
            new CareerDbHelper(appContext).bulkInsert(result);
        }
        if (careerFolder == null) {
            Logger.warn(TAG, "dlCareerIcon mCareerFolder is null");
        } else {

            // Failures are remembered by icon name together with their URL for one retry pass
            // below.
            HashMap<String, String> faileds = new HashMap<String, String>();

            for (ContentValues elem : result) {
                File file = new File(careerFolder, elem.getAsString("icon"));
                String url = elem.getAsString("url");
                if (!downloadFile(url, file)) {
                    faileds.put(elem.getAsString("icon"), url);
                    file.delete();
                }
            }

            // 失败的图标重试一次
            File file;
            String url;
            // Each failed icon gets exactly one more attempt; a second failure deletes the file so
            // a later sync can try again.
            for (String key : faileds.keySet()) {
                file = new File(careerFolder, key);
                url = faileds.get(key);
                if (!downloadFile(url, file)) {
                    file.delete();
                }
            }
        }


        // The version is saved even when some icons are still missing after the retry.
        saveVersion("career", ver);
        markDone(TYPE_CAREER);
    }

    /**
     * 处理表情列表
     */
    private void parseEmotions(JSONArray array, int newV) {
        // Parsing fills the rows before the database insert and the icon downloads, so a malformed
        // element stops all three.
        try {
            JSONObject elem;
            ArrayList<ContentValues> result = null;
            if (array == null) {
                Logger.warn(TAG, "parseEmotion illegal argument");
            } else {
                result = new ArrayList<ContentValues>();
                ContentValues values;
                for (int i = 0; i < array.length(); i++) {
                    elem = array.getJSONObject(i);
                    values = new ContentValues();
                    values.put("emotion_id", elem.getLong("code"));
                    String url = elem.getString("emUrl");
                    // Same naming rule as careers: for ".../x/smile.gif" the icon name is "smile".
                    String icon = url.substring(url.lastIndexOf('/') + 1);
                    if (icon.lastIndexOf('.') >= 0) {
                        icon = icon.substring(0, icon.lastIndexOf('.'));
                    }
                    values.put("url", url);
                    values.put("icon", icon);
                    values.put("description", elem.getString("name"));
                    result.add(values);
                }
            }

            if (result != null && result.size() > 0) {
                // An empty list skips the insert but still reaches the download step and the
                // version save.
                new EmotionDbHelper(appContext).insertAll(result);
            }

            downloadEmotionIcons(result);
            // Reached only if parsing succeeded, so a JSONException leaves the version unsaved.
            saveVersion("emotion", newV);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        markDone(TYPE_EMOTION);
    }

    /**
     * 过滤词提醒
     */
    private void parseWordRemind(JSONArray array, int newV) {
        // Only the "stop" value of the last element survives the loop: with three objects, the
        // third one's text is stored.
        try {
            JSONObject elem;
            String content = null;
            for (int i = 0; i < array.length(); i++) {
                elem = array.getJSONObject(i);
                content = elem.getString("stop");
            }

            // An empty or missing text saves nothing and leaves the version unchanged, so the next
            // check asks for this list again.
            if (!TextUtils.isEmpty(content)) {
                prefs.edit().putString(KEY_WORD_REMIND_CONTENT, content).commit();
                saveVersion("word_remind", newV);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        markDone(TYPE_WORDREMIND);
    }

    /**
     * Works like parseWordRemind, but stores under the warning key and the "word_warning" version.
     */
    private void parseWordWarning(JSONArray array, int newV) {
        try {
            JSONObject elem;
            String content = null;
            for (int i = 0; i < array.length(); i++) {
                elem = array.getJSONObject(i);
                content = elem.getString("stop");
            }

            if (!TextUtils.isEmpty(content)) {
                prefs.edit().putString(KEY_WORD_WARNING_CONTENT, content).commit();
                saveVersion("word_warning", newV);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        markDone(TYPE_WORDWARNING);
    }

    /**
     * 检查各项资源版本.
     */
    public final long checkResource(ResourceCallback callback) {
        // Returns sendPacket's value, or 0 when no callback is given; the callback replaces any
        // earlier one and later receives both the version map and onAllLoaded.
        long result = 0;
        if (callback == null) {
            Logger.warn(TAG, "checkResource illegal argument");
        } else {
            this.callback = callback;
            ResourceCheckData checkData = new ResourceCheckData();
            // Each type is sent with its stored version, or its default when none was saved, e.g.
            // a never-synced emotion list is reported as 4.
            checkData.addResult(TYPE_REGION, getVersion("region", 3));
            checkData.addResult(TYPE_HOTREGION, getVersion("hot_region", 1));
            checkData.addResult(TYPE_CAREER, getVersion("career", 1));
            checkData.addResult(TYPE_EMOTION, getVersion("emotion", 4));
            checkData.addResult(TYPE_WORDREMIND, getVersion("word_remind", 1));
            checkData.addResult(TYPE_WORDWARNING, getVersion("word_warning", 1));
            result = netClient.sendPacket(checkData, this);
        }
        return result;
    }

    /**
     * 查找本地path
     */
    public final File findImagePath(String type) {
        // Returns a folder only after a sync saved a version above the default, e.g. emotion
        // version 5 gives emotionFolder and 4 gives null; types other than career and emotion
        // always give null.
        Logger.debug(TAG, "findImagePath code:" + type);

        File result = null;
        if (TYPE_CAREER.equals(type)) {

            int ver = getVersion("career", 1);
            Logger.debug(TAG, "career ver:" + ver + ",defV:1");

            if (ver > 1) {
                result = careerFolder;
            }

        } else if (TYPE_EMOTION.equals(type)) {

            int ver = getVersion("emotion", 4);
            Logger.debug(TAG, "emotion ver:" + ver + ",defV:4");

            if (ver > 4) {
                result = emotionFolder;
            }
        }

        return result;
    }

    @Override
    public final void onException(ExceptionMessage state) {
        Logger.warn(TAG, "onException :" + state.getDescription());
        int fid = state.getFid();
        // A failed version check reports errCode 1 with a null map.
        if (fid == 271) {
            if (callback != null) {
                callback.onResult(1, null);
            }
        } else if (fid == 266) {
            String type;
            // The pending entry is looked up here but left in the map.
            synchronized (pendingRequests) {
                type = pendingRequests.get(state.getTimestamp());
            }
            // An unmatched timestamp gives a null type, which sets no flag; markDone then only
            // re-checks the flags.
            if (TYPE_REGION.equals(type)) {
                regionReady = true;
            } else if (TYPE_HOTREGION.equals(type)) {
                hotRegionReady = true;
            } else if (TYPE_CAREER.equals(type)) {
                careerReady = true;
            } else if (TYPE_EMOTION.equals(type)) {
                emotionReady = true;
            } else if (TYPE_WORDREMIND.equals(type)) {
                wordRemindReady = true;
            } else if (TYPE_WORDWARNING.equals(type)) {
                wordWarningReady = true;
            }
            markDone(type);
        }
    }

    @Override
    public final void onResult(ResponseMessage resp) {
        int fid = resp.getFid();
        JSONArray array;
        if (fid == 271) {
            array = resp.getArray();
            if (array == null) {
                Logger.warn(TAG, "check resourc onResult array is null");
            } else {
                // Each object adds a Code to RV pair; a JSON error stops the loop, but the pairs
                // read so far are still delivered with errCode 0.
                HashMap<String, Integer> versions = new HashMap<String, Integer>();
                JSONObject root;
                try {
                    for (int i = 0; i < array.length(); i++) {
                        root = array.getJSONObject(i);
                        if (root != null) {
                            versions.put(root.getString("Code"), root.getInt("RV"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(0, versions);
                }
            }

        } else if (fid == 266) {
            JSONObject root;
            String type;
            synchronized (pendingRequests) {
                // The pending type is removed here and used only when the reply cannot be read;
                // after parsing, the reply's own Code decides the handler.
                type = pendingRequests.remove(resp.getTimestamp());
            }
            try {
                Object _data = resp.getData();
                // Data that is not a JSON string ends this type at once, so a bad reply cannot
                // leave its flag false.
                if (!(_data instanceof String)) {
                    Logger.warn(TAG, "sync resourc onResult illegal argument");
                    markDone(type);

                    return;
                }
                root = new JSONObject((String) _data);
                int newV = root.getInt("Version");
                array = root.getJSONArray("Data");
                // A Code matching no known type calls no handler, so no markDone runs for this
                // reply.
                type = root.getString("Code");
                if (TYPE_REGION.equals(type)) {
                    // 更新所有区域列表
                    parseRegions(array, newV);
                } else if (TYPE_HOTREGION.equals(type)) {
                    // 更新城市热门区域
                    parseHotRegions(array, newV);
                } else if (TYPE_CAREER.equals(type)) {
                    // 更新职业信息
                    handleCareer(array, newV);
                } else if (TYPE_EMOTION.equals(type)) {
                    // 更新表情列表
                    parseEmotions(array, newV);
                } else if (TYPE_WORDREMIND.equals(type)) {
                    parseWordRemind(array, newV);
                } else if (TYPE_WORDWARNING.equals(type)) {
                    parseWordWarning(array, newV);
                }
            } catch (JSONException je) {
                je.printStackTrace();
                markDone(type); // 接收失败也视为完成
            }
        }
    }

    /**
     * 请求同步指定资源.
     */
    public final void requestUpdate(String type, ResourceCallback callback) {
        // Nothing is sent and no flag changes when the callback is null.
        if (callback == null) {
            Logger.warn(TAG, "checkResource illegal argument");
        } else {
            this.callback = callback;
            SyncResourceData syncData = new SyncResourceData();
            syncData.setCode(type);
            // held while sending: the reply (on another thread) waits until the type is stored
            synchronized (pendingRequests) {
            // A timestamp of 0 or less means nothing was sent: the flag stays true and no entry is
            // stored, so this type cannot hold back onAllLoaded.
            long timestamp = netClient.sendPacket(syncData, this);
            if (timestamp > 0) {
                if (TYPE_REGION.equals(type)) {
                    regionReady = false;
                } else if (TYPE_HOTREGION.equals(type)) {
                    hotRegionReady = false;
                } else if (TYPE_CAREER.equals(type)) {
                    careerReady = false;
                } else if (TYPE_EMOTION.equals(type)) {
                    emotionReady = false;
                } else if (TYPE_WORDREMIND.equals(type)) {
                    wordRemindReady = false;
                }  else if (TYPE_WORDWARNING.equals(type)) {
                    wordWarningReady = false;
                }
                // Stored under the same lock that the reply path takes, so a quick reply always
                // finds its type here.
                pendingRequests.put(timestamp, type);
            }
            }
        }
    }
}
