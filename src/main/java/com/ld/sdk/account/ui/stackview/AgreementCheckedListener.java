/*
 * Pushes each check change of the agreement checkbox into the shared account manager, so the
 * stored acceptance flag follows what the box shows.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.CompoundButton;

import com.ld.sdk.UserAccountMgr;

class AgreementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BaseStackView owner;

    AgreementCheckedListener(BaseStackView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserAccountMgr.getInstance().setAgreementAccepted(isChecked);
    }
}
