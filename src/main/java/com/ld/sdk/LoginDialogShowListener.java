/*
 * Login-activity listener that wraps the manager's message web view in a WebViewDialog on the
 * given activity and stores it in the manager's loadingDialog field, passing the constructor flag
 * through.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.WebViewDialog;

class LoginDialogShowListener implements LoginActivityListener {
    final UserAccountMgr mgr;
    final boolean flag;

    LoginDialogShowListener(UserAccountMgr mgr, boolean flag) {
        this.mgr = mgr;
        this.flag = flag;
    }

    @Override
    public void listener(Activity activity) {
        // A null or finishing activity leaves loadingDialog unchanged.
        if (activity != null && !activity.isFinishing()) {
            mgr.loadingDialog = new WebViewDialog(activity, mgr.msgWebView, flag);
        }
    }
}
