/*
 * Identity-card verification callback whose result is dropped: flag, message and the email-login
 * takeover flag lead to no action.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.VerifyIdCardListener;

class EmptyVerifyIdCardListener implements VerifyIdCardListener {
    final LoginVerifyIdCardListener listener;

    EmptyVerifyIdCardListener(LoginVerifyIdCardListener listener) {
        this.listener = listener;
    }

    @Override
    public void callback(int flag, String message, boolean emailLoginTakeover) {
    }
}
