/*
 * Handles a tap on an album grid item: it stores the tapped position in
 * EditActivity.selectedAlbumPos and asks the activity to show dialog 10.
 */
package com.mivinex.lvban.module.userinfo;

import android.view.View;
import android.widget.AdapterView;

final class EditItemClickListener implements AdapterView.OnItemClickListener {
    final EditActivity activity;

    EditItemClickListener(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EditActivity.selectedAlbumPos = position;
        activity.showDialog(10);
    }
}
