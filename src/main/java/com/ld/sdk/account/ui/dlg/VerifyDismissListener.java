/*
 * When the ID-card dialog is dismissed, reports code 3 with an empty message and a false adult
 * flag unless a result already marked the dialog verified. It then closes the login activity.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.DialogInterface;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.api.VerifyIdCardListener;

class VerifyDismissListener implements DialogInterface.OnDismissListener {
    final VerifyIdCardDialog owner;
    final VerifyIdCardListener listener;

    VerifyDismissListener(VerifyIdCardDialog owner, VerifyIdCardListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!owner.verified) {
            listener.callback(3, "", false);
        }
        UserAccountMgr.getInstance().closeLoginActivity();
    }
}
