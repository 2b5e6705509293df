/*
 * Closes the owning VerifyIdCardDialog through dismissDialog, which in turn fires its dismiss
 * listener.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

class VerifyCloseClickListener implements View.OnClickListener {
    final VerifyIdCardDialog owner;

    VerifyCloseClickListener(VerifyIdCardDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissDialog();
    }
}
