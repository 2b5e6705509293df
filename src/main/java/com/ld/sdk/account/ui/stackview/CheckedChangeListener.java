/*
 * Reacts to the registration agreement checkbox. When it is checked and no field has focus, focus
 * moves to the confirm password field. Every change, checked or not, is passed to the account
 * manager's login-busy flag.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.CompoundButton;

import com.ld.sdk.UserAccountMgr;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterView registerView;

    CheckedChangeListener(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // 勾选协议且没有输入框获得焦点时，把焦点移到确认密码框
        if (isChecked && !this.registerView.usernameInput.isFocused()
                && !this.registerView.passwordInput.isFocused()
                && !this.registerView.confirmPasswordInput.isFocused()) {
            // The field is made focusable first so that requestFocus can take effect.
            this.registerView.confirmPasswordInput.setFocusable(true);
            this.registerView.confirmPasswordInput.setFocusableInTouchMode(true);
            this.registerView.confirmPasswordInput.requestFocus();
        }
        UserAccountMgr.getInstance().setLoginBusy(isChecked);
    }
}
