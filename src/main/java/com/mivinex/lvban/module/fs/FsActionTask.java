/*
 * Runs FSModel.fetchFriendStatus off the UI thread for the position given as the first execute
 * argument, using the current user's id and gender, and reports the outcome on the UI thread.
 * doInBackground returns either the caught exception or the code. onPostExecute sends exceptions
 * to the shared network-error handler and otherwise switches on the result field.
 */
package com.mivinex.lvban.module.fs;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.mivinex.lvban.AppUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class FsActionTask extends AsyncTask<Integer, Void, Object> {

    final FSMainFragment owner;
    /**
     * Stays 1 when there is no current user, which ends in the case-1 toast; a caught exception
     * leaves it untouched.
     */
    int result = 1;

    FsActionTask(FSMainFragment fragment) {
        owner = fragment;
    }

    private Object runAction(Integer... integers) {
        if (isCancelled()) {
            return result;
        }
        if (owner.currentUser == null) {
            return result;
        }
        try {
            // integers[0] must be present; it is the active-list position fetchFriendStatus looks
            // up.
            result = owner.fsManager.fetchFriendStatus(owner.currentUser.userId, owner.currentUser.gender, integers[0]);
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
    protected final Object doInBackground(Integer... params) {
        return runAction(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (isCancelled()) {
            return;
        }
        if (result instanceof Exception) {
            AppUtils.handleNetworkError(owner.getActivity(), result);
        } else {
            // Switches on the field, not the shadowing parameter; the two match whenever no
            // exception came back. Codes outside 0 to 3, such as the 100 returned for a state-0
            // record, show nothing.
            switch (this.result) {
                case 0:
                    owner.adapter.notifyDataSetChanged();
                    if (owner.currentUser != null && owner.currentUser.gender == 1) {
                        if (owner.isVisible) {
                            // consume the one-time "login" flag
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.getActivity());
                            boolean loginFlag = prefs.getBoolean("login", false);
                            if (loginFlag) {
                                prefs.edit().putBoolean("login", false).commit();
                            }
                            // isVisible stays true only if the flag was still set, so after one
                            // success without it, later successes take the toast branch.
                            owner.isVisible = loginFlag;
                            if (owner.isVisible) {
                                owner.showActionDialog();
                            }
                        } else {
                            AppUtils.showToast(owner.getActivity(), "你发起的一见钟情成功");
                        }
                    } else {
                        AppUtils.showToast(owner.getActivity(), "你发起的一见钟情成功");
                    }
                    break;
                case 1:
                    AppUtils.showToast(owner.getActivity(), "网络有点问题哦");
                    break;
                case 2:
                    // Code 2 opens the pay dialog for the current user.
                    if (owner.currentUser != null)
                        owner.showPayDialog(owner.currentUser.userId);
                    break;
                case 3:
                    AppUtils.showToast(owner.getActivity(), "你本次一见钟情的次数已达到上限哦");
                    break;
                default:
                    break;
            }
        }
    }
}
