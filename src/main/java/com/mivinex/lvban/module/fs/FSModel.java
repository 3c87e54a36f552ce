/*
 * Keeps one process-wide store of friend records for the fs screens. loadFriendList fills
 * activeList and loadFriendListPage fills otherList from RemoteApi, and later calls address those
 * lists by position, so a position only means something against the latest successful load.
 * Accepted likes and server syncs are written to FSFriendProvider through the ContentResolver, and
 * overdue rows are reported to the server and then deleted. Per-user SharedPreferences named by
 * the uid hold the activation flag and time, and a pending selection set from the notify list is
 * handed out once by pollPendingSelection.
 */
package com.mivinex.lvban.module.fs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.fs.db.FSFriendProvider;
import com.mivinex.lvban.module.userinfo.UserInfo;
import com.mivinex.lvban.module.userinfo.UserInfoManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public final class FSModel {

    private static FSModel instance;
    private static Context context;
    private ContentResolver resolver;
    private UserInfoManager userInfoModel;
    private RemoteApi netClient;
    /**
     * Assigned by isActiveDateValid and isActiveFlagSet for the uid they get and reused by
     * activateFs, so one of those must run first for the same user.
     */
    private SharedPreferences prefs;
    /**
     * Random candidates from the last successful loadFriendList; UI positions index into this
     * list.
     */
    private ArrayList<FriendRecord> activeList = new ArrayList<FriendRecord>();
    private ArrayList<FriendRecord> otherList = new ArrayList<FriendRecord>();
    private FSLikeItem pendingSelection = null;
    /**
     * True from setPendingSelection until pollPendingSelection hands the item out.
     */
    private boolean hasPendingSelection = false;
    private int totalCount, unreadCount;

    private FSModel(Context ctx) {
        userInfoModel = UserInfoManager.getInstance(ctx);
        netClient = RemoteApi.getInstance();
        resolver = ctx.getContentResolver();
    }

    public synchronized static FSModel getInstance(Context context) {
        if (instance == null) {
            // Only the first call builds the model, and it keeps the application context rather
            // than the caller's.
            instance = new FSModel(FSModel.context = context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns 1 for a position with no active entry, and 100 without any network call when the
     * entry is already in state 0; otherwise returns the server code from list[0].
     */
    final int fetchFriendStatus(long uid, int age, int target)
            throws ClientProtocolException, IOException, IllegalAccessException {
        FriendRecord selected = getActiveFriend(target);
        if (selected != null) {
            if (selected.state == 0) {
                return 100;
            }
            long[] list = netClient.fallInLove(uid, age, selected.userId);
            int err = (int) list[0];
            if (err == 0) {
                // On code 0 a positive list[1] is the new like id; the record becomes state 0 with
                // a 24-hour window from the server-adjusted now (begin + 86400000 ms) and is
                // inserted as a new provider row.
                if (list[1] > 0) {
                    selected.likeId = list[1];
                    selected.state = 0;
                    selected.beginTime = System.currentTimeMillis() + LvbanApp.getTimeOffset();
                    selected.endTime = selected.beginTime + 86400000L;
                    resolver.insert(FSFriendProvider.CONTENT_URI, selected.toContentValues());
                }
            }
            return err;
        } else {
            return 1;
        }
    }

    /**
     * The two counts are stored even when err is non-zero, but activeList is replaced only on 0,
     * so a failed call keeps the previous list and its positions.
     */
    final int loadFriendList(long uid, int age, boolean next)
            throws ClientProtocolException, IOException, IllegalAccessException {
        int nextFlag = next ? 1 : 0;
        int[] countArr = new int[2];
        ArrayList<FriendRecord> list = new ArrayList<FriendRecord>();
        int err = netClient.getRandomLovers(uid, age, nextFlag, countArr, list);
        totalCount = countArr[0];
        unreadCount = countArr[1];
        if (err == 0) {
            activeList.clear();
            activeList.addAll(list);
        }
        return err;
    }

    public final int syncFriendsFromServer(long uid, long timestamp) {
        // Stays 1 when one of the listed exceptions is caught, so callers only ever see a code.
        int err = 1;
        ArrayList<FriendRecord> list = new ArrayList<FriendRecord>();
        try {
            err = netClient.getMyLovers(uid, timestamp, list);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (err == 0) {
            // Upserts each record: it updates the row matching attach_user_id and like_id and
            // inserts only when nothing matched, so repeating a sync adds no second row for the
            // same pair.
            for (FriendRecord f : list) {
                String selection = String.format("attach_user_id=%d AND like_id=%d",
                        f.attachUserId, f.likeId);
                ContentValues values = f.toContentValues();
                int count = resolver.update(FSFriendProvider.CONTENT_URI, values, selection, null);
                if (count == 0) {
                    resolver.insert(FSFriendProvider.CONTENT_URI, values);
                }
            }
        }
        return err;
    }

    /**
     * otherList is replaced only when guessLover returns 0; otherwise the previous page stays.
     */
    final int loadFriendListPage(long uid, long lid, int page) throws ClientProtocolException, IOException, IllegalAccessException {
        ArrayList<FriendRecord> list = new ArrayList<FriendRecord>();
        int result = netClient.guessLover(uid, lid, page, list);
        if (result == 0) {
            otherList.clear();
            otherList.addAll(list);
        }
        return result;
    }

    /**
     * Negative or too-large positions give null instead of an exception; getOtherFriend does the
     * same on otherList.
     */
    final FriendRecord getActiveFriend(int position) {
        if (position >= 0 && activeList.size() > position)
            return activeList.get(position);
        return null;
    }

    /**
     * Returns the live list, not a copy, so later loads or clearActiveList change what holders of
     * it see.
     */
    public final ArrayList<FriendRecord> getActiveList() {
        return activeList;
    }

    /**
     * Builds a fresh item each call, carrying the notification type in subType and the offset in
     * timestamp; a second call before polling replaces the first.
     */
    public final void setPendingSelection(int type, long id, long offset) {
        pendingSelection = new FSLikeItem();
        pendingSelection.subType = type;
        pendingSelection.likeId = id;
        pendingSelection.timestamp = offset;
        hasPendingSelection = true;
    }

    /**
     * A pending selection returns true without reading prefs. Otherwise activation holds only
     * while the current epoch day (millis / 86400000, so UTC days) is not past the stored day: a
     * stored 1,000,000,000,000 is day 11574, so any time on day 11575 gives false. A missing time
     * (0) gives false.
     */
    final boolean isActiveDateValid(long uid) {
        Logger.debug("FSModel", "checkActiveDate");
        if (!hasPendingSelection) {
            prefs = context.getSharedPreferences(String.valueOf(uid), Context.MODE_PRIVATE);
            long registerTime = prefs.getLong("fs_active_time", 0);
            long currentTime = System.currentTimeMillis();
            if (registerTime > 0) {
                Logger.debug("FSModel", "now days:" + (currentTime / 86400000L) +
                        ", active days:" + (registerTime / 86400000L));
                return currentTime / 86400000L <= registerTime / 86400000L;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Defaults to {1, 0} when the position has no otherList entry; otherwise the whole array comes
     * from checkGuess for that user.
     */
    final long[] fetchFriendTime(int position, long timeOffset, int lang) throws ClientProtocolException, IOException, IllegalAccessException {
        long[] list = new long[2];
        list[0] = 1;
        FriendRecord selected = getOtherFriend(position);
        if (selected != null) {
            list = netClient.checkGuess(selected.userId, timeOffset, lang);
        }
        return list;
    }

    final FriendRecord getOtherFriend(int position) {
        if (position >= 0 && otherList.size() > position)
            return otherList.get(position);
        return null;
    }

    public final void clearActiveList() {
        activeList.clear();
    }

    final boolean isActiveFlagSet(long uid) {
        prefs = context.getSharedPreferences(String.valueOf(uid), Context.MODE_PRIVATE);
        return prefs.getBoolean("fs_active_flags", false);
    }

    final int activateFs(long uid) {
        int err = 1;
        try {
            err = netClient.activeLove(uid);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // On 0 it stores the flag and the current time, which isActiveDateValid later compares by
        // day; a caught exception leaves err at 1 and writes nothing.
        if (err == 0) {
            prefs.edit().putBoolean("fs_active_flags", true).putLong("fs_active_time", System.currentTimeMillis()).commit();
        }
        return err;
    }

    public final ArrayList<FriendRecord> getOtherList() {
        return otherList;
    }

    public final int getTotalCount() {
        return totalCount;
    }

    /**
     * Collects the like ids of this user's state-0 rows whose endtime is already past, sends them
     * through checkLovers, then deletes with the same selection string. The delete still runs
     * after a caught checkLovers exception, and with no matching rows nothing is sent or deleted.
     */
    public final void deleteOverdueFs(long localId) {
        String selection = String.format("attach_user_id=%d AND state=%d AND endtime<%d", localId, 0, LvbanApp.getCurrentTime());
        Logger.debug("FSModel", "overdueFS selection:" + selection);
        Cursor c = resolver.query(FSFriendProvider.CONTENT_URI, new String[]{"like_id"}, selection, null, null);
        if (c != null) {
            List<Long> lids = new ArrayList<Long>();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                lids.add(c.getLong(c.getColumnIndex("like_id")));
            }
            if (!c.isClosed()) {
                c.close();
            }
            if (lids.size() > 0) {
                try {
                    netClient.checkLovers(lids);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                int count = resolver.delete(FSFriendProvider.CONTENT_URI, selection, null);
                Logger.debug("FSModel", "overdueFS delete count:" + count + ",lids:" + lids.toString());
            }
        }
    }

    public final int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Hands the pending item out once; later calls return null until setPendingSelection runs
     * again.
     */
    final FSLikeItem pollPendingSelection() {
        if (hasPendingSelection) {
            hasPendingSelection = false;
            return pendingSelection;
        } else
            return null;
    }

    final UserInfo getUserInfo() {
        return userInfoModel.getCurrentUser();
    }

    /**
     * 100 when the profile allows activation; otherwise the first lack, in the order of the
     * fs_lack_1..6 tips: 101 head image, 102 album photo, 103 career or job, 104 height, 105
     * hobby, 106 place or note.
     */
    final int checkOpenFsCondition(UserInfo user) {
        if (user == null || TextUtils.isEmpty(user.headImg)) {
            return 101;
        }
        if (user.photoUrls == null || user.photoUrls.isEmpty()) {
            return 102;
        }
        // Either a positive careerId or a non-empty job is enough here.
        if (user.careerId <= 0 && TextUtils.isEmpty(user.job)) {
            return 103;
        }
        if (user.height <= 0) {
            return 104;
        }
        if (TextUtils.isEmpty(user.hobby)) {
            return 105;
        }
        // Both place name and note are required.
        if (TextUtils.isEmpty(user.placeName) || TextUtils.isEmpty(user.note)) {
            return 106;
        }
        return 100;
    }
}
