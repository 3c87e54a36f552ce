package com.mivinex.lvban.module.userinfo;

import android.text.TextUtils;
import android.view.View;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.StringIds;

final class HeightFocusListener implements View.OnFocusChangeListener {
    final EditActivity activity;

    HeightFocusListener(EditActivity editActivity) {
        this.activity = editActivity;
    }

    /**
     * Checks only when focus leaves the field. An empty or non-numeric value or a height outside 0..300 shows the
     * hint, but the text is left as typed.
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String height = activity.heightEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(height)) {
                int hi;
                try {
                    hi = Integer.valueOf(height);
                } catch (NumberFormatException e) {
                    hi = -1;
                }
                if (hi < 0 || hi > 300) {
                    AppUtils.showToast(activity, activity.getString(StringIds.user_hint_height_edit));
                }
            } else {
                AppUtils.showToast(activity, activity.getString(StringIds.user_hint_height_edit));
            }
        }
    }
}
