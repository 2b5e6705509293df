/*
 * Adapts the login listener interface to the phone login page, passing the result code, message
 * and session straight to the page's result handler unchanged.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;

class LoginCallbackListener implements LoginListener {
    final PhoneLoginView page;

    LoginCallbackListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void callback(int resultCode, String message, Session data) {
        this.page.onLoginResult(resultCode, message, data);
    }
}
