/*
 * Handles the phone login page's verification code reply: success focuses the password input and
 * starts a countdown, anything else only toasts the message.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

class VerifyCodeCallback implements RequestListener {
    final PhoneLoginView page;

    VerifyCodeCallback(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void callback(int resultCode, String message) {
        // Called first, so it runs whether the request succeeded or failed.
        this.page.activityOnDestroy();
        if (resultCode == 1000) {
            // requestFocus needs these flags set first.
            this.page.passwordInput.setFocusable(true);
            this.page.passwordInput.setFocusableInTouchMode(true);
            this.page.passwordInput.requestFocus();
            VerifyCodeHelper.showToastAndCountdown(this.page.activity, message, this.page.getCodeView);
        } else {
            LdToastUitl.ToastMessage(this.page.activity, message);
        }

    }
}
