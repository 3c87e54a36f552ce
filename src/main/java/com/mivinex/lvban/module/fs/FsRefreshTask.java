/*
 * Reloads the active friend list off the UI thread through FSModel.loadFriendList, passing the
 * fragment's isRefreshing as the next flag. On code 0 it pushes the list and both counts into the
 * fragment's views.
 */
package com.mivinex.lvban.module.fs;

import android.os.AsyncTask;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.StringIds;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class FsRefreshTask extends AsyncTask<Void, Void, Object> {

    final FSMainFragment owner;
    /**
     * Stays 1 without a current user, and onPostExecute then changes nothing, as for any non-zero
     * code.
     */
    int result = 1;

    FsRefreshTask(FSMainFragment fragment) {
        owner = fragment;
    }

    private Object loadData() {
        if (isCancelled()) {
            return result;
        }
        if (owner.currentUser == null) {
            return result;
        }
        try {
            result = owner.fsManager.loadFriendList(owner.currentUser.userId, owner.currentUser.gender, owner.isRefreshing);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return e;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return e;
        } catch (final IOException e) {
            e.printStackTrace();
            return e;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return e;
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Void... params) {
        return loadData();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (isCancelled()) {
            return;
        }
        if (result instanceof Exception) {
            AppUtils.handleNetworkError(owner.getActivity(), result);
        } else if (this.result == 0) {
            // Shows the model's live list, the total in countText and the unread count in the
            // header, and scrolls to the first row after the header.
            owner.adapter.setItems(owner.fsManager.getActiveList());
            owner.listView.setSelectionAfterHeaderView();
            owner.countText.setText(String.valueOf(owner.fsManager.getTotalCount()));
            owner.headerText.setText(owner.getString(StringIds.fs_total, owner.fsManager.getUnreadCount()));
        }
    }

}
