/*
 * Confirm button handler for CommonDialog: it runs the dialog's confirm hook, then dismisses it,
 * so the hook runs while the dialog is still open.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final CommonDialog dialog;

    ConfirmClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onConfirmHook();
        dialog.dismiss();
    }
}
