package com.ld.sdk.account.ui.stackview;

import android.widget.CompoundButton;

import com.ld.sdk.UserAccountMgr;

class AgreementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BaseLoginView2 owner;

    AgreementCheckedListener(BaseLoginView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserAccountMgr.getInstance().setAgreementAccepted(isChecked);
    }
}
