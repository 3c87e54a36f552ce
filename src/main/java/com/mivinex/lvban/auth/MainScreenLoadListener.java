package com.mivinex.lvban.auth;

import android.app.Activity;

import com.mivinex.lvban.main.MainModel;
import com.mivinex.lvban.main.UserDataTask;

/**
 * Opens the main screen once the signed-in user's data is loaded.
 */
final class MainScreenLoadListener implements UserDataTask.OnLoadListener {
    private final Activity activity;

    MainScreenLoadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad() {
        MainModel.startMainActivity(activity);
    }
}
