/*
 * Sends the activity's quiet-time settings to the server in the background, then shows a success
 * or failure toast.
 */
package com.mivinex.lvban.module.prefs;

import android.os.AsyncTask;
import android.widget.Toast;

import com.mivinex.lvban.common.helper.RemoteApi;

import java.io.IOException;

final class DoNotDisturbTask extends AsyncTask {
    final SlientActivity activity;

    DoNotDisturbTask(final SlientActivity owner) {
        activity = owner;
    }

    /**
     * Packs startHour, lastHours and switchFlag, in that order, into the array keepQuietTime
     * receives. If either caught exception is thrown, res keeps 1 and the failure toast follows.
     */
    private Integer updateDoNotDisturb() {
        int res = 1; // success: 0, failed: 1
        final int[] doNotDisturb = {activity.startHour, activity.lastHours,
                activity.switchFlag};
        try {
            res = RemoteApi.getInstance()
                    .keepQuietTime(activity.userId, doNotDisturb);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return updateDoNotDisturb();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // Only 0 counts as success; any other value shows the failure toast.
        if ((Integer) result == 0) {
            Toast.makeText(activity.getApplicationContext(), "免打扰设置成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.getApplicationContext(), "免打扰设置失败", Toast.LENGTH_SHORT).show();
        }
    }
}
