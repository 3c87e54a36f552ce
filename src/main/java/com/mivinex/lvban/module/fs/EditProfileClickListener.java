/*
 * Sends the user from the tips dialog's positive button to the profile editor, using
 * CODE_REQ_ACTIVITY so that an OK result makes onActivityResult rerun initFragment.
 */
package com.mivinex.lvban.module.fs;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivinex.lvban.module.userinfo.EditActivity;

final class EditProfileClickListener implements DialogInterface.OnClickListener {
    final FSMainFragment fragment;

    EditProfileClickListener(FSMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //完善资料
        Intent activityIntent = new Intent(fragment.getActivity(),
                EditActivity.class);
        fragment.startActivityForResult(activityIntent,
                FSMainFragment.CODE_REQ_ACTIVITY);
    }
}
