/*
 * Base class for each registration step. onAttach casts the host to RegisterActivity, so any other
 * host throws ClassCastException; subclasses implement validate.
 */
package com.mivinex.lvban.auth.register;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mivinex.lvban.auth.RegisterActivity;

public abstract class RegisterStepFragment extends Fragment {
    protected RegisterActivity activity;

    public abstract boolean validate();

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        activity = (RegisterActivity) act;
    }
}
