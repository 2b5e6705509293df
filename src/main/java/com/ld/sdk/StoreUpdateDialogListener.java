/*
 * Login-activity listener that opens an update dialog on the supplied activity, with a fixed
 * message asking for a store-app update; ThirdPartyLoginInfoCallback uses it when the installed
 * store is too old.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.UpdateDialog;

class StoreUpdateDialogListener implements LoginActivityListener {
    final ThirdPartyLoginInfoCallback parent;

    StoreUpdateDialogListener(ThirdPartyLoginInfoCallback parent) {
        this.parent = parent;
    }

    @Override
    public void listener(Activity activity) {
        new UpdateDialog(activity, "需要更新星河社区");
    }
}
