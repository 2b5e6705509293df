/*
 * Runs once a login activity is available and creates the ID-card verification dialog on it. The
 * dialog is stored on apiImpl.mVerifyRealNameDialog.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.ui.dlg.VerifyIdCardDialog;

class VerifyRealNameDialogListener implements LoginActivityListener {
    final SdkApiImpl apiImpl;
    final VerifyIdCardListener listener;
    final int verifyType;

    VerifyRealNameDialogListener(SdkApiImpl apiImpl, VerifyIdCardListener listener, int verifyType) {
        this.apiImpl = apiImpl;
        this.listener = listener;
        this.verifyType = verifyType;
    }

    @Override
    public void listener(Activity activity) {
        // The boolean argument is true only when verifyType is 2; any other type passes false.
        apiImpl.mVerifyRealNameDialog = new VerifyIdCardDialog(activity, listener,
                verifyType == 2);
    }
}
