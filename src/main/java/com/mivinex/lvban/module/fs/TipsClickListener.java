/*
 * Opens the tips screen from the tips dialog's neutral button, passing true so the tips activity
 * receives key_btn set.
 */
package com.mivinex.lvban.module.fs;

import android.content.DialogInterface;

final class TipsClickListener implements DialogInterface.OnClickListener {
    final FSMainFragment fragment;

    TipsClickListener(FSMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //实用秘笈
        fragment.startTipsActivity(true);
    }
}
