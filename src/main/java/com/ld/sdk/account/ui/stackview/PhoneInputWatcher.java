/*
 * Re-evaluates whether the login button is enabled after each text change in a watched field.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.EditText;

import com.ld.sdk.account.ui.stackview.weight.MyEditText;

class PhoneInputWatcher implements MyEditText.TextWatcherListener {

    final PhoneLoginView page;
    PhoneInputWatcher(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void afterTextChanged(EditText view, String text, int count) {
        // Needs at least 11 characters of account and 4 of password; for example 11 and 3 keeps
        // the button disabled.
        this.page.loginButton.setEnabled(this.page.accountInput.getTextLength() >= 11 && this.page.passwordInput.getTextLength() >= 4);
    }
}
