/*
 * Shows each eye icon in RegisterView only while its password field holds text, and hides it with
 * GONE once the field is empty.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;
import android.widget.EditText;

import com.ld.sdk.account.ui.stackview.weight.MyEditText;

class PwdTextWatcher implements MyEditText.TextWatcherListener {
    final RegisterView registerView;

    PwdTextWatcher(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public void afterTextChanged(EditText editText, String text, int length) {
        // The same watcher is also attached to the username field, but that field matches neither
        // branch, so its edits change nothing.
        if (editText == this.registerView.passwordInput) {
            this.registerView.seePwdImage.setVisibility(length != 0 ? View.VISIBLE : View.GONE);
        } else if (editText == this.registerView.confirmPasswordInput) {
            this.registerView.seeConfirmPwdImage.setVisibility(length != 0 ? View.VISIBLE : View.GONE);
        }
    }
}
