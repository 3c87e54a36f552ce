/*
 * Loads matches off the main thread in one of three modes: first load (1), reload with filters (2)
 * and load more (3). onPreExecute shows progress, doInBackground asks MatchManager to fill a
 * private result list and sets paging flags, and onPostExecute hands that list to the manager and
 * picks the tab to show. The task shares state with MatchFragment through its pageIndex,
 * filterType, autoRefresh, refreshing and loadingMore fields.
 */
package com.mivinex.lvban.module.match;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The result type is Object because the background step returns an Integer status code, the
 * exception it caught, or null when cancelled.
 */
final class MatchLoadTask extends AsyncTask<Integer, Void, Object> {
    final MatchFragment fragment;
    /**
     * Filled by the manager in the background, then handed over to the manager on the main thread
     * in onPostExecute.
     */
    private ArrayList<MatchUserInfo> results = new ArrayList<MatchUserInfo>();
    /**
     * Set in the background and read again in onPostExecute to decide between replacing and
     * appending.
     */
    private int loadType = 0;
    /**
     * Set when onPreExecute hid the right button, so onPostExecute shows it again only in that
     * case.
     */
    private boolean listWasVisible = false;

    private MatchLoadTask(MatchFragment fragment) {
        this.fragment = fragment;
    }

    MatchLoadTask(MatchFragment fragment, byte ignored) {
        this(fragment);
    }

    private Object fetchMatches(Integer... typeArgs) {
        if (this.isCancelled()) {
            return null;
        }
        // Only the first argument is read; executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        loadType = typeArgs[0];
        try {
            if (loadType == 1) {
                UserInfo userInfo = fragment.planManager.getUserProfile();
                if (userInfo != null) {
                    // The profile's gender value picks the filter: 2 maps to filterType 1, and 1 maps
                    // to 2. Filters are reset first.
                    if (userInfo.gender == 2) {
                        fragment.pageIndex = 0;
                        fragment.filterType = 1;
                    } else if (userInfo.gender == 1) {
                        fragment.pageIndex = 0;
                        fragment.filterType = 2;
                    }
                }
                int result = fragment.planManager.loadMatches(fragment.pageIndex, fragment.filterType, results);
                // The manager puts the user's own entry at the head of results, so that entry is
                // counted. Six rows turn loading more off and seven turn it on.
                if (results.size() < 7)
                    fragment.autoRefresh = false;
                else
                    fragment.autoRefresh = true;
                if (fragment.matchListView != null)
                    fragment.matchListView.setLoadMoreEnabled(fragment.autoRefresh);
                return result;
            } else if (loadType == 2) {
                int result = fragment.planManager.reloadMatches(fragment.pageIndex, fragment.filterType, results);
                if (results.size() < 7)
                    fragment.autoRefresh = false;
                else
                    fragment.autoRefresh = true;
                if (fragment.matchListView != null)
                    fragment.matchListView.setLoadMoreEnabled(fragment.autoRefresh);
                return result;
            } else if (loadType == 3) {
                int result = fragment.planManager.loadMore(results);
                // For load more, only an empty page ends paging; a short page leaves autoRefresh
                // as it was.
                if (results.size() <= 0)
                    fragment.autoRefresh = false;
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return e;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return e;
        }
        // Any loadType other than 1 to 3 yields 1. onPostExecute treats this like a failed load:
        // tab 3 is shown and the match list is cleared.
        return 1;
    }

    @Override
    protected final Object doInBackground(Integer... params) {
        return fetchMatches(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A cancelled task leaves the progress bar and every fragment flag as they are.
        if (isCancelled())
            return;
        fragment.progressBar.setVisibility(View.GONE);
        if (listWasVisible) {
            fragment.rightButton.setVisibility(View.VISIBLE);
            listWasVisible = false;
        }
        if (fragment.refreshing) {
            fragment.matchListView.setRefreshTime(AppUtils.formatDateTime(Long.valueOf(System
                    .currentTimeMillis())));
            fragment.refreshing = false;
        }
        // Ends a load-more round. A toast appears when paging has stopped, and the footer follows
        // autoRefresh.
        if (fragment.loadingMore) {
            if (!fragment.autoRefresh)
                Toast.makeText(fragment.getActivity(), "没有更多数据了", 0).show();
            fragment.matchListView.setHasMore(fragment.autoRefresh);
            fragment.loadingMore = false;
        }
        fragment.updateFilterIcon();
        // A null result (cancelled in the background) matches neither branch. Code 0 means
        // success, 2 or 4 show tab 1, and any other code shows tab 3 and clears the list, except
        // after a load more, where it is ignored.
        if ((result instanceof Exception))
            AppUtils.handleNetworkError(fragment.getActivity().getApplicationContext(),
                    result);
        else if ((result instanceof Integer)) {
            if ((Integer) result == 0) {
                if (loadType == 1) {
                    fragment.planManager.setMatchList(results);
                    fragment.showTab(2);
                } else if (loadType == 2) {
                    fragment.planManager.setMatchList(results);
                    fragment.showTab(2);
                } else if (loadType == 3) {
                    // Adds the new page after the rows already held and redraws the adapter so
                    // they appear.
                    fragment.planManager.appendMatches(results);
                    if (fragment.adapter != null)
                        fragment.adapter.notifyDataSetChanged();
                }
            } else if (((Integer) result == 2) || ((Integer) result == 4))
                fragment.showTab(1);
            else if (loadType != 3) {
                fragment.showTab(3);
                fragment.planManager.setMatchList((ArrayList<MatchUserInfo>) null);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        // A load more shows no full-screen progress and leaves the right button alone.
        if (!fragment.loadingMore) {
            if (fragment.rightButton.getVisibility() == View.VISIBLE) {
                listWasVisible = true;
                fragment.rightButton.setVisibility(View.GONE);
            }
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }

}
