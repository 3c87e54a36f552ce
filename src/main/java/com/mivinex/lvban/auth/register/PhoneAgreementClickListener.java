/*
 * Click handler for the phone fragment's agreement link; it asks the owner's registration activity
 * to launch its next screen.
 */
package com.mivinex.lvban.auth.register;

import android.view.View;

final class PhoneAgreementClickListener implements View.OnClickListener {
    final PhoneRegisterFragment owner;

    PhoneAgreementClickListener(PhoneRegisterFragment f) {
        owner = f;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.launchNextScreen();
    }
}
