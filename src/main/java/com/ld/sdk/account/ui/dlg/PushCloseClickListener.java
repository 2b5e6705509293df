/*
 * Close button handler that only dismisses its PushNoticeDialog.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

class PushCloseClickListener implements View.OnClickListener {
    final PushNoticeDialog dialog;

    PushCloseClickListener(PushNoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
