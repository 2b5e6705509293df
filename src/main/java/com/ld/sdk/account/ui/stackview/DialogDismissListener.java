/*
 * Click handler that closes the AgreementDialog it was built with; showAgreement attaches it to
 * the dialog's back row.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final AgreementDialog agreementDialog;

    DialogDismissListener(AgreementDialog agreementDialog) {
        this.agreementDialog = agreementDialog;
    }

    @Override
    public void onClick(View view) {
        this.agreementDialog.dismiss();
    }
}
