/*
 * A process-wide singleton that ties the current account from MainModel to stored profiles in
 * UserInfoDao, and caches the last user read or saved in memory. Profile edits go out as
 * EditProfileData packets, and the send timestamp is stored as the key for the caller's listener.
 * As the packet's ConnectionCallback, this object later matches each reply or error by timestamp,
 * calls that listener, and removes the entry. It also fetches profiles over the network, sends
 * password changes, forwards settings and names photo files under a directory per user.
 */
package com.mivinex.lvban.module.userinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.tcpt.net.ConnectionCallback;
import com.mivinex.lvban.common.tcpt.net.object.ExceptionMessage;
import com.mivinex.lvban.common.tcpt.net.object.ResponseMessage;
import com.mivinex.lvban.common.tcpt.packet.EditProfileData;
import com.mivinex.lvban.common.tcpt.packet.ResetPasswordData;
import com.mivinex.lvban.database.UserInfoDao;
import com.mivinex.lvban.main.MainModel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoManager implements ConnectionCallback {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UserInfoManager instance;

    private UserInfoDao userDao;
    private MainModel sessionManager;
    private UserInfo currentUser;
    /**
     * Caches the directory of the last account that asked for a photo file; createPhotoFile
     * rebuilds it when the user id differs.
     */
    private File photoDir = null;
    /**
     * Keys are packet timestamps returned by sendPacket. Every read and write locks the map
     * itself.
     */
    private HashMap<Long, ResultCallback> pendingRequests =
            new HashMap<Long, ResultCallback>();

    private UserInfoManager(Context context) {
        this.userDao = new UserInfoDao(context);
        this.sessionManager = MainModel.getInstance(context);
    }

    /**
     * The application context is kept, so the singleton does not hold an activity. The context
     * from the first call serves all later calls.
     */
    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取用户特有目录
     */
    private static File getUserDir(long userId) {
        // Returns null when external storage is not mounted or the directory cannot be made.
        // mkdirs returns false both on failure and when the directory already exists, so exists()
        // tells those cases apart. Example: user 42 gives a path ending in "user/42/", whose
        // getName() is "42".
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            StringBuilder sb = new StringBuilder();
            sb.append("/examplevendor/lvban/user/")
                    .append(userId)
                    .append(File.separatorChar);
            dir = new File(new StringBuilder()
                    .append(Environment.getExternalStorageDirectory())
                    .append(sb.toString()).toString());
            if (!dir.mkdirs()) {
                if (!dir.exists()) {
                    dir = null;
                }
            }
        }
        return dir;
    }

    /**
     * Returns 0 when the packet was sent and its listener stored. Returns 1 when userInfo is null
     * or sendPacket returns 0. On success the listener is called later from onResult or
     * onException.
     */
    final int sendUserInfo(UserInfo userInfo, ResultCallback listener) {
        if (userInfo != null) {
            EditProfileData ufp = new EditProfileData();
            ufp.setUid(userInfo.userId);
            ufp.setName(userInfo.nickname);
            ufp.setGender(userInfo.gender);
            ufp.setBirthday(userInfo.birthday);
            ufp.setCid(userInfo.careerId);
            ufp.setHeight(userInfo.height);
            ufp.setJob(userInfo.job);
            ufp.setHeadImage(userInfo.headImg);
            ufp.setAlbum(userInfo.photoUrls);
            ufp.setHobby(userInfo.hobby);
            ufp.setPlace(userInfo.placeName);
            ufp.setNote(userInfo.note);
            // held while sending: the reply (on another thread) waits until the listener is stored
            synchronized (pendingRequests) {
            long timestamp = sessionManager.sendPacket(ufp, this);
            // A zero timestamp counts as a failed send, and no listener is stored for it.
            if (timestamp == 0L) {
                return 1;
            }
            pendingRequests.put(timestamp, listener);
            return 0;
            }
        }
        return 1;
    }

    /**
     * Returns null when no account is signed in.
     */
    public final UserInfo getCurrentUser() {
        Account acc = sessionManager.getCurrentAccount();
        return acc == null ? null : getUser(acc.userId);
    }

    /**
     * The cache answers only for the same user id. Otherwise it is cleared and reloaded from the
     * database, so an id with no row leaves currentUser null. The cursor is closed here.
     */
    public final UserInfo getUser(long userId) {
        if (currentUser != null && currentUser.userId == userId) {
            return currentUser;
        }
        currentUser = null;
        Cursor cursor = userDao.queryFirstByColumn("user_id", userId);
        if (cursor != null) {
            currentUser = userDao.fromCursor(cursor, new UserInfo());
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return currentUser;
    }

    /**
     * 通过网络获取用户信息
     */
    public final UserInfo fetchUser(long userId, int type) throws ClientProtocolException, IOException, IllegalAccessException {
        // Any id of zero or less means the signed-in account. Null is returned when there is none.
        if (userId <= 0) {
            Account acc = sessionManager.getCurrentAccount();
            if (acc == null) {
                return null;
            }
            userId = acc.userId;
        }
        return RemoteApi.getInstance().getUserInfo(userId, type, 0, null);
    }

    /**
     * The reply goes straight to the caller's listener, not through pendingRequests. The caller is
     * not told whether the packet was sent.
     */
    public final void sendUpdate(Account account, String oldPwd, String newPwd, ConnectionCallback listener) {
        if (account != null) {
            ResetPasswordData rpd = new ResetPasswordData();
            rpd.setOldPassword(oldPwd);
            rpd.setNewPassword(newPwd);
            rpd.setUid(account.userId);

            sessionManager.sendPacket(rpd, listener);
        }
    }

    @Override
    public final void onException(ExceptionMessage msg) {
        // The listener gets code 2 with the error description. It is called outside the lock, so a
        // slow listener does not hold up sendUserInfo.
        long timestamp = msg.getTimestamp();
        ResultCallback callback;
        synchronized (pendingRequests) {
            callback = pendingRequests.get(timestamp);
        }
        if (callback != null) {
            callback.onResult(2, 0, msg.getDescription());
            synchronized (pendingRequests) {
                pendingRequests.remove(timestamp);
            }
        }

    }

    @Override
    public final void onResult(ResponseMessage msg) {
        long timestamp = msg.getTimestamp();
        ResultCallback callback;
        synchronized (pendingRequests) {
            callback = pendingRequests.get(timestamp);
        }
        if (callback != null) {
            JSONObject object = msg.getObject();
            // Example: return code 0 with {"VC":5} calls onResult(1, 5, null). A nonzero return
            // code, or a missing "VC", gives onResult(2, 0, null).
            if (msg.getReturnCode() == 0) {
                try {
                    callback.onResult(1, object.getInt("VC"), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResult(2, 0, null);
                }
            } else {
                callback.onResult(2, 0, null);
            }
            synchronized (pendingRequests) {
                pendingRequests.remove(timestamp);
            }
        }
    }

    public final void saveUser(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (userInfo == null) {
            return;
        }

        // The time stamp and the cached current user are set before the database write.
        userInfo.lastUpdateTime = System.currentTimeMillis();
        currentUser = userInfo;
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("user_id=").append(userInfo.userId);
        ContentValues cValues = userDao.toContentValues(userInfo);
        // update returns the number of rows changed, and zero means this user has no row yet, so
        // the values are inserted instead.
        if (userDao.update(cValues, whereClause.toString(), null) == 0) {
            userDao.insert(cValues);
        }
    }

    public final void saveSetting(String key, String value) {
        // Empty keys or values are dropped without sending.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        sessionManager.sendParams(key, value);
    }

    final Account getAccount() {
        return sessionManager.getCurrentAccount();
    }

    /**
     * Returns null when no account is signed in or the directory cannot be made.
     */
    final File createPhotoFile() {
        Account account = sessionManager.getCurrentAccount();
        if (account != null) {
            long userId = account.userId;
            // The directory is rebuilt when the account changes, detected by the user id that
            // names it.
            if (photoDir == null) {
                photoDir = getUserDir(userId);
            } else if (!photoDir.getName().equals(String.valueOf(userId))) {
                photoDir = getUserDir(userId);
            }

            if (photoDir != null) {
                // Example: at 12345 ms the name is "PHO12345". Two calls in the same millisecond
                // give the same file.
                String uuid = TextUtils.isEmpty(null) ? "PHO" + String.valueOf(System.currentTimeMillis()) : null;
                return new File(photoDir, uuid);
            }
        }
        return null;
    }
}
