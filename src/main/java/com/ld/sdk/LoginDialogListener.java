/*
 * Login-activity listener that shows a login tip dialog on the activity it is handed; building the
 * dialog is all it does.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.LoginTipDialog;

class LoginDialogListener implements LoginActivityListener {
    final WXQQLoginMgr mgr;

    LoginDialogListener(WXQQLoginMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void listener(Activity activity) {
        new LoginTipDialog(activity);
    }
}
