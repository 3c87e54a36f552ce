/*
 * Keeps the current user's match list in memory as a process-wide singleton. loadMatches picks its
 * source in this order: a pending plan sent to the server, then rows cached in the local match
 * table, then a plain server request. It also restores the filter and the pending matcher ids from
 * per-account preferences. saveMatches writes the list back to the table and the filter and ids
 * back to those preferences; the preference write needs loadMatches to have run first, since that
 * is where prefs is set. loadMore pages through the ids held in the IdPager.
 */
package com.mivinex.lvban.module.match;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.database.BlacklistDbHelper;
import com.mivinex.lvban.database.MatchDbHelper;
import com.mivinex.lvban.main.MainModel;
import com.mivinex.lvban.module.plan.PlanInfo;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public final class MatchManager {
    /**
     * Never set to null: setMatchList(null) clears this list in place instead.
     */
    private ArrayList<MatchUserInfo> matchList = new ArrayList<MatchUserInfo>();
    private static MatchManager instance;
    private Context appContext;
    private BlacklistDbHelper planTable;
    private MatchDbHelper matchTable;
    private MainModel userManager;
    /**
     * Holds the matcher ids still to be fetched; restored from preferences, filled by the server
     * calls, and read page by page by loadMore.
     */
    private IdPager matcherCache = new IdPager();
    /**
     * Null until loadMatches opens the account's preferences; saveMatches skips the preference
     * write while it is null.
     */
    private SharedPreferences prefs;
    private int filterType;
    private int filterValue;
    boolean refreshing = false;
    
    private MatchManager(Context context) {
        // Stores the application context, not the caller's, because the instance lives as long as
        // the process.
        appContext = context.getApplicationContext();
        matchTable = new MatchDbHelper(appContext);
        planTable = new BlacklistDbHelper(appContext);
        userManager = MainModel.getInstance(appContext);
    }
    
    private int requestMatches(long userId, PlanInfo planInfo, int i, int filterType, int filterValue,
            ArrayList<MatchUserInfo> list, IdPager pager) throws IOException, IllegalAccessException {
        // The filter is recorded before the request, so saveMatches keeps it even if the request
        // throws.
        this.filterType = filterType;
        this.filterValue = filterValue;
        return RemoteApi.getInstance().getMatchedContacts(userId, planInfo, i, filterType,
                filterValue, list, pager);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; after that the context
     * argument is ignored.
     */
    public static synchronized MatchManager getInstance(Context context) {
        if (instance == null) {
            instance = new MatchManager(context.getApplicationContext());
        }
        return instance;
    }

    // puts the current user's own entry at the head of the list
    private MatchUserInfo insertSelfProfile(ArrayList<MatchUserInfo> list) {
        // Returns null, adding nothing, when the list is null or there is no self profile. Plan
        // fields are copied only when the user has a plan.
        MatchUserInfo self = null;
        if (list != null) {
            UserInfo userInfo = userManager.getSelfUserInfo();
            if (userInfo != null) {
                self = new MatchUserInfo(userInfo);
                PlanInfo plan = getPlan();
                if (plan != null) {
                    self.settle = plan.settle;
                    self.arriveTime = plan.arriveTime;
                    self.leaveTime = plan.leaveTime;
                    self.planType = plan.type;
                    self.transportType = plan.transpType;
                }
                list.add(0, self);
            }
        }
        return self;
    }

    /**
     * Returns 1 for a null list or no signed-in account. Otherwise it returns the server status,
     * or 0 when cached rows were found.
     */
    final int loadMatches(int pageIndex, int filterType, ArrayList<MatchUserInfo> list)
            throws IOException, IllegalAccessException {
        if (list == null) {
            return 1;
        }
        Account account = userManager.getCurrentAccount();
        if (account == null) {
            return 1;
        }
        int mark = 0;
        IdPager pager = matcherCache;
        // restore the saved filter and pending matcher ids of this account
        if (account != null && pager != null) {
            // The preference file is named after the user id and opened with mode 0 (private).
            prefs = appContext.getSharedPreferences(String.valueOf(account.userId),
                    0);
            this.filterType = prefs.getInt("filter_type", 0);
            this.filterValue = prefs.getInt("filter_value", 0);
            String matcher = prefs.getString("matcher_list", "");
            IdPager cacheBean = matcherCache;
            // An empty saved value leaves the pager as it was; malformed JSON is printed and
            // ignored.
            if (!TextUtils.isEmpty(matcher)) {
                try {
                    JSONArray jsonArray = new JSONArray(matcher);
                    cacheBean.setIds(jsonArray);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        PlanInfo plan = userManager.consumePendingPlan();
        // A pending plan takes priority: it is tied to the account, saved, and sent with the
        // request.
        if (plan != null) {
            plan.userId = account.userId;
            userManager.savePlan(plan);
            mark = requestMatches(account.userId, plan, 2, pageIndex,
                    filterType, list, matcherCache);
        } else {
            // Without a pending plan, cached rows for this account are read first, and the server
            // is asked only if none were found.
            Cursor cursor = matchTable.queryFirstByColumn(
                    "attach_user_id", account.userId);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MatchUserInfo info = matchTable
                            .readMatch(cursor);
                    list.add(info);
                    cursor.moveToNext();
                }
                if (!cursor.isClosed())
                    cursor.close();
            }
            if ((list == null) || (list.size() <= 0)) {
                mark = requestMatches(account.userId, null, 1,
                        pageIndex, filterType, list, matcherCache);
            }
        }
        // The user's own entry goes to index 0 after the rows were gathered, whatever their
        // source.
        insertSelfProfile(list);
        return mark;
    }

    final MatchUserInfo getMatch(int index) {
        // An index outside the list throws from ArrayList.get.
        return matchList != null ? matchList.get(index) : null;
    }

    final void saveMatches() {
        if (matchList != null) {
            ArrayList<ContentValues> localList = new ArrayList<ContentValues>();
            Iterator<MatchUserInfo> iterator = matchList.iterator();
            while (iterator.hasNext()) {
                MatchUserInfo info = iterator.next();
                ContentValues cv = matchTable.toContentValues(info);
                localList.add(cv);
            }
            // Existing rows are deleted before the current list is inserted, so the table mirrors
            // the in-memory list.
            matchTable.delete(String.valueOf(1), null);
            matchTable.insertList(localList);
        }
        int filterType = this.filterType;
        int filterValue = this.filterValue;
        IdPager pager = matcherCache;
        if (prefs != null && pager != null) {
            // Saves only the ids the pager has not served yet, so a later loadMatches resumes
            // paging from there.
            String matcherList = pager.remainingIds();
            prefs.edit().putInt("filter_type", this.filterType).putInt(
                    "filter_value", this.filterValue).putString("matcher_list",
                    matcherList).commit();
        }
    }

    final void openContact(Activity activity, int position) {
        if (matchList != null) {
            Account account = userManager.getCurrentAccount();
            if (account != null) {
                MatchUserInfo matchUserInfo = getMatch(position);
                if (matchUserInfo != null) {
                    // Opens the contact screen for the match at this position, using request code
                    // 2 and type 1; the position is passed along with the ids.
                    Intent localIntent = new Intent(activity.getApplicationContext(),
                            ContactActivity.class);
                    localIntent.putExtra("id", matchUserInfo.userId);
                    localIntent.putExtra("userId", account.userId);
                    localIntent.putExtra("position", position);
                    localIntent.putExtra("type", 1);
                    activity.startActivityForResult(
                            localIntent, 2);
                }
            }
        }
    }

    final void setMatchList(ArrayList<MatchUserInfo> list) {
        if (list != null) {
            // A non-null list replaces the held one by reference; null empties the current list in
            // place.
            matchList = list;
        } else {
            matchList.clear();
        }
    }

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    final int reloadMatches(int filterType, int filterValue, ArrayList<MatchUserInfo> list)
            throws IOException, IllegalAccessException {
        if (list == null) {
            return 1;
        }
        Account account = userManager.getCurrentAccount();
        if (account == null) {
            return 1;
        }
        long userId = account.userId;
        IdPager pager = matcherCache;
        this.filterType = filterType;
        this.filterValue = filterValue;
        // Unlike loadMatches, this always asks the server and never reads the local table.
        int result = RemoteApi.getInstance().getFilteredMatches(userId, filterType,
                filterValue, list, pager);
        insertSelfProfile(list);
        return result;
    }

    final ArrayList<MatchUserInfo> getMatchList() {
        return matchList;
    }

    final void appendMatches(ArrayList<MatchUserInfo> list) {
        if (list != null) {
            matchList.addAll(list);
        }
    }

    final int loadMore(ArrayList<MatchUserInfo> list) throws IOException, IllegalAccessException {
        if (list == null) {
            return 1;
        }
        // Load more needs at least one held row and a signed-in account; otherwise it returns 1.
        if ((matchList == null) || (matchList.size() <= 0)) {
            return 1;
        }
        Account account = userManager.getCurrentAccount();
        if (account == null) {
            return 1;
        }
        MatchUserInfo localMatchUserInfo = (MatchUserInfo) matchList
                .get(-1 + matchList.size());
        if (localMatchUserInfo == null) {
            return 1;
        }
        long accountId = account.userId;
        // The next page of ids is taken from the pager, and the server fills the list with their
        // contact info.
        JSONArray jsonArray = matcherCache.nextPage();
        return RemoteApi.getInstance().getContactInfoByIds(accountId,
                jsonArray, list);
    }

    final Account getAccount() {
        return userManager.getCurrentAccount();
    }

    final UserInfo getUserProfile() {
        userManager.getUserLevel();
        return userManager.getSelfUserInfo();
    }

    final PlanInfo getPlan() {
        Account account = userManager.getCurrentAccount();
        return account == null ? null : userManager.getPlanById(account.userId);
    }

    final int getFilterType() {
        return filterType;
    }

    final int getFilterValue() {
        return filterValue;
    }
    
}
