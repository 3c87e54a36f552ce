/*
 * Opens a date picker preset to 1 January 1990 (month index 0) and reports the chosen date to the
 * owning info fragment.
 */
package com.mivinex.lvban.auth.register;

import android.app.DatePickerDialog;
import android.view.View;

final class BirthPickerClickListener implements View.OnClickListener {
    final InfoRegisterFragment owner;

    BirthPickerClickListener(InfoRegisterFragment f) {
        owner = f;
    }

    @Override
    public final void onClick(View v) {
        new DatePickerDialog(owner.activity, owner, 1990, 0, 1).show();
    }
}
