package com.ld.sdk.account.ui.stackview;

import android.widget.EditText;

import com.ld.sdk.account.ui.stackview.weight.MyEditText;

class PwdTextWatcher implements MyEditText.TextWatcherListener {
    final RegisterView registerView;

    PwdTextWatcher(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public void afterTextChanged(EditText editText, String str, int i) {
        if (editText == this.registerView.passwordInput) {
            this.registerView.seePwdImage.setVisibility(i != 0 ? 0 : 8);
        } else if (editText == this.registerView.confirmPasswordInput) {
            this.registerView.seeConfirmPwdImage.setVisibility(i != 0 ? 0 : 8);
        }
    }
}
