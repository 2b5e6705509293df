/*
 * Handles the exit button of TipsDialog: it closes the dialog if showing, then, only when an exit
 * callback was set, calls logoutPage(89) and that callback.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

import com.ld.sdk.account.AccountApiImpl;

class LogoutClickListener implements View.OnClickListener {
    final TipsDialog dialog;

    LogoutClickListener(TipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()) {
            // cancel goes through the overridden TipsDialog.dismiss, so the login activity closes
            // too.
            dialog.cancel();
        }
        if (dialog.logoutCallback != null) {
            AccountApiImpl.getInstance().logoutPage(89);
            dialog.logoutCallback.onConfirm();
        }
    }
}
