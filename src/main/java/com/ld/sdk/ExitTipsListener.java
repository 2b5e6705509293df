/*
 * Runs once a login activity is available: it shows the non-closable tips dialog on it and
 * connects its confirm and continue buttons. ExitConfirmListener and ContinueGameListener read
 * this object's apiImpl and exitCallBack.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.common.util.LdDialogHelper;

class ExitTipsListener implements LoginActivityListener {
    final SdkApiImpl apiImpl;
    final ExitCallBack exitCallBack;

    ExitTipsListener(SdkApiImpl apiImpl, ExitCallBack cb) {
        this.apiImpl = apiImpl;
        exitCallBack = cb;
    }

    @Override
    public void listener(Activity activity) {
        // The dialog is kept on apiImpl so other code can reach it. Callbacks are set after it is
        // shown.
        apiImpl.mTipsDialog = LdDialogHelper.showTipsOnlyNoClose(activity);
        apiImpl.mTipsDialog.setConfirmCallback(new ExitConfirmListener(this));
        apiImpl.mTipsDialog.setContinueCallback(new ContinueGameListener(this));
    }
}
