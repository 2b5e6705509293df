/*
 * Dismiss listener for the user-center dialog that restores the floating view on the manager's
 * activity and tells the web page to return home with backHome().
 */
package com.ld.sdk;

import android.content.DialogInterface;

class UserCenterDismissListener implements DialogInterface.OnDismissListener {
    final ShowUserCenterRunnable parent;

    UserCenterDismissListener(ShowUserCenterRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        LdSdkManger.getInstance().showFloatView(parent.mgr.activity);
        parent.mgr.callJs("backHome()");
    }
}
