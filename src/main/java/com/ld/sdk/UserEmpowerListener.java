/*
 * Login activity callback that, once an Activity is available, builds an EmpowerAgreementDialog
 * for the stored empower URL. It passes itself to the dialog wrapped in a
 * UserEmpowerCallbackAdapter, which gets access to this listener's callback and impl fields.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.api.UserEmpowerCallback;
import com.ld.sdk.account.ui.dlg.EmpowerAgreementDialog;

class UserEmpowerListener implements LoginActivityListener {
    final UserEmpowerCallback callback;
    final String empowerUrl;
    final SdkApiImpl impl;

    UserEmpowerListener(SdkApiImpl sdkApiImpl, String empowerUrl, UserEmpowerCallback userEmpowerCallback) {
        impl = sdkApiImpl;
        this.empowerUrl = empowerUrl;
        callback = userEmpowerCallback;
    }

    @Override
    public void listener(Activity activity) {
        // No reference to the dialog is kept here.
        new EmpowerAgreementDialog(activity, empowerUrl, new UserEmpowerCallbackAdapter(this));
    }
}
