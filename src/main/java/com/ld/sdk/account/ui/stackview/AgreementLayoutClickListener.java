/*
 * Makes a tap anywhere on the agreement row flip the agreement checkbox. The state is read back
 * after the flip, so UserAccountMgr stores exactly what the box now shows.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

import com.ld.sdk.UserAccountMgr;

class AgreementLayoutClickListener implements View.OnClickListener {
    final BaseStackView page;

    AgreementLayoutClickListener(BaseStackView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.mAcceptAgreementCheckBox.setChecked(!page.mAcceptAgreementCheckBox.isChecked());
        UserAccountMgr.getInstance().setAgreementAccepted(page.mAcceptAgreementCheckBox.isChecked());
    }

}
