/*
 * Hides the image viewer's title bar when it receives message 10; every other message is ignored.
 * The activity or a delayed post sends these messages.
 */
package com.mivinex.lvban.module.userinfo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivinex.lvban.common.logging.Logger;

final class ImageDetailHandler extends Handler {
    final ImageDetailActivity activity;

    ImageDetailHandler(ImageDetailActivity imageDetailActivity) {
        this.activity = imageDetailActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 10:
            Logger.debug("ImageActivity", "hide title");
            activity.titleBar.setVisibility(View.GONE);
            break;
        }
    }
}
