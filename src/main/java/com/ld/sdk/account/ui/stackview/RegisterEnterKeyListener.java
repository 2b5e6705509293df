/*
 * Lets the Enter key in the register inputs submit the form through RegisterView.register.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

class RegisterEnterKeyListener implements TextView.OnEditorActionListener {
    final RegisterView registerView;

    RegisterEnterKeyListener(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the ACTION_DOWN Enter event submits, so the matching key-up does not submit twice.
        // Actions with a null event are ignored, as is input while the activity is finishing or
        // the button is disabled.
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && this.registerView.activity != null && !this.registerView.activity.isFinishing() && keyEvent.getAction() == KeyEvent.ACTION_DOWN && this.registerView.registerButton.isEnabled()) {
            this.registerView.register(this.registerView.activity);
        }
        // Returning true consumes every editor action, even the ignored ones.
        return true;
    }
}
