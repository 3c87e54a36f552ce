package com.mivinex.lvban.module.userinfo;

import android.content.Context;
import android.os.Vibrator;

import com.mivinex.lvban.common.widget.ScrollCallback;

import java.util.Collections;

final class AlbumDragListener implements ScrollCallback {
    final EditActivity activity;

    AlbumDragListener(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public final void onReset() {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
        // Keeps parent views from taking the touch during a drag; onFinish releases it.
        activity.albumGrid.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public final void onScrolled(int oldPosition, int newPosition) {
        // Position 0 is the main photo; the others map onto photos shifted by one.
        if (oldPosition != 0 && newPosition != 0) {
            Collections.swap(activity.userInfo.photoUrls, oldPosition - 1, newPosition - 1);
        } else {
            // A drag to or from slot 0 swaps the main photo (headImg) with the other slot's photo. For example,
            // dragging 0 to 3 makes photos[2] the main photo and puts the old main photo at index
            // 2.
            int virtualPos = 0;
            if (oldPosition == 0) {
                virtualPos = newPosition - 1;
            } else {
                virtualPos = oldPosition - 1;
            }
            if (virtualPos >= 0 && virtualPos < activity.userInfo.photoUrls.size()) {
                String tmp = activity.userInfo.headImg;
                activity.userInfo.headImg = activity.userInfo.photoUrls.get(virtualPos);
                activity.userInfo.photoUrls.remove(virtualPos);
                activity.userInfo.photoUrls.add(virtualPos, tmp);
                // Only the main-photo swap refreshes the album here.
                activity.albumAdapter = new AlbumAdapter(activity, activity.userInfo.headImg, activity.userInfo.photoUrls);
                activity.showAlbum(activity.albumAdapter);
            }
        }
    }

    @Override
    public final void onFinish() {
        activity.albumGrid.requestDisallowInterceptTouchEvent(false);
    }
}
