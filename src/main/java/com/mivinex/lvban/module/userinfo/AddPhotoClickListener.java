/*
 * Handles a tap on the album grid's add cell: it stores the cell's position in the shared
 * EditActivity.selectedAlbumPos, then asks the owning activity to show dialog 12.
 */
package com.mivinex.lvban.module.userinfo;

import android.view.View;

final class AddPhotoClickListener implements View.OnClickListener {
    private final int position;
    final AlbumAdapter adapter;

    AddPhotoClickListener(AlbumAdapter albumAdapter, int position) {
        this.adapter = albumAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        EditActivity.selectedAlbumPos = position;
        adapter.activity.showDialog(12);
    }
}
