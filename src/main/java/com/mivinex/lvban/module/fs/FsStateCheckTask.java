/*
 * Calls FSModel.activateFs off the UI thread, then sets isRefreshing false only for code 0,
 * updates the active view, hides the launcher layout and refreshes the content.
 */
package com.mivinex.lvban.module.fs;

import android.os.AsyncTask;
import android.view.View;

final class FsStateCheckTask extends AsyncTask {

    final FSMainFragment owner;

    FsStateCheckTask(FSMainFragment fragment) {
        owner = fragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return owner.currentUser != null ? owner.fsManager.activateFs(owner.currentUser.userId) : 1;
    }

    @Override
    protected final void onPostExecute(Object o) {
        if ((Integer) o == 0)
            owner.isRefreshing = false;
        else
            owner.isRefreshing = true;
        owner.updateActiveView();
        owner.launcherLayout.setVisibility(View.GONE);
        owner.refreshContent();
    }

}
