/*
 * Login-activity listener that builds an APK install dialog on the supplied activity, stores it as
 * the manager's loginDialog and fills it from the plugin info result captured at construction.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.ui.dlg.ApkInstallDialog;

class PluginInfoDialogListener implements LoginActivityListener {
    final WXQQLoginMgr mgr;
    final LDQInfoResult result;

    PluginInfoDialogListener(WXQQLoginMgr mgr, LDQInfoResult result) {
        this.mgr = mgr;
        this.result = result;
    }

    @Override
    public void listener(Activity activity) {
        mgr.loginDialog = new ApkInstallDialog(activity);
        mgr.loginDialog.bindInfo(result);
    }
}
