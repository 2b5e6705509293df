/*
 * Copies the agreement checkbox state into the shared account manager on every toggle, so checking
 * sets acceptance and unchecking clears it.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.CompoundButton;

import com.ld.sdk.UserAccountMgr;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PhoneLoginView page;

    AgreementCheckListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        UserAccountMgr.getInstance().setAgreementAccepted(isChecked);
    }
}
