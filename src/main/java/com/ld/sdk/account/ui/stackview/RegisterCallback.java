/*
 * Handles the reply to an account registration started by RegisterView.doRegister. It clears the
 * in-flight flag, closes the progress dialog and ends the analytics record. When the result is
 * accepted, it stores the account and empties the form.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.analytics.AnalyticsManager;

class RegisterCallback implements RequestListener {
    final int recordCode;
    final AccountInfo accountInfo;
    final Activity activity;
    final Dialog progressDialog;
    final RegisterView registerView;

    RegisterCallback(RegisterView registerView, Dialog dialog, Activity activity, int recordCode, AccountInfo accountInfo) {
        this.registerView = registerView;
        this.progressDialog = dialog;
        this.activity = activity;
        this.recordCode = recordCode;
        this.accountInfo = accountInfo;
    }

    @Override
    public void callback(int retCode, String message) {
        // The flag is reset first so the form can be submitted again, whatever the outcome.
        this.registerView.registering = false;
        this.progressDialog.dismiss();
        // Only code 1000 ends the record without an error message; any other code records the
        // server message.
        AnalyticsManager.getInstance().endRecord(this.activity, this.recordCode, retCode == 1000 ? null : message);
        // Only when onRegisterResult returns true is the account saved and all three fields
        // cleared, so a rejected attempt keeps the typed values for correction.
        if (this.registerView.onRegisterResult(this.activity, this.accountInfo.userName, BaseStackView.OPERATE_USER_REGISTER, retCode, message, this.registerView.clickListener)) {
            UserAccountMgr.getInstance().setAccountInfo(this.accountInfo);
            this.registerView.usernameInput.setText("");
            this.registerView.passwordInput.setText("");
            this.registerView.confirmPasswordInput.setText("");
        }
    }
}
