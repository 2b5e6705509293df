package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

class RegisterEnterKeyListener implements TextView.OnEditorActionListener {
    final RegisterView registerView;

    RegisterEnterKeyListener(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (keyEvent != null && keyEvent.getKeyCode() == 66 && this.registerView.activity != null && !this.registerView.activity.isFinishing() && keyEvent.getAction() == 0 && this.registerView.registerButton.isEnabled()) {
            this.registerView.register(this.registerView.activity);
        }
        return true;
    }
}
