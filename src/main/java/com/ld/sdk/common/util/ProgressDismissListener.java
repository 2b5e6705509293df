/*
 * Dismiss listener that calls stopSpinner on the ProgressDialog passed at construction when the
 * dialog it is registered on is dismissed.
 */
package com.ld.sdk.common.util;

import android.content.DialogInterface;

class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final ProgressDialog dialog;

    ProgressDismissListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.stopSpinner();
    }
}
