/*
 * Stores the selected play option as int "play" in the per-user preferences file named by the
 * userId, committing synchronously.
 */
package com.mivinex.lvban.module.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PlaySettings {

    public static void savePlaySetting(final Context context, final long userId, final int selectedIndex) {
        final SharedPreferences prefs = context.getSharedPreferences(String.valueOf(userId), 0);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("play", selectedIndex);
        edit.commit();
    }
}
