/*
 * Login-activity callback that opens an identity-card verification dialog on the given activity,
 * with a callback that ignores the result and false as the last argument.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.VerifyIdCardDialog;

class LoginVerifyIdCardListener implements LoginActivityListener {
    final PayResultTask task;

    LoginVerifyIdCardListener(PayResultTask task) {
        this.task = task;
    }

    @Override
    public void listener(Activity activity) {
        new VerifyIdCardDialog(activity, new EmptyVerifyIdCardListener(this), false);
    }
}
