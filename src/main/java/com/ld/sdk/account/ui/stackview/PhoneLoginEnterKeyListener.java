/*
 * Submits the phone login when Enter is pressed in either input field. It acts only on key-down,
 * only while the activity is alive and the login button is enabled. It always returns false, so
 * the editor keeps its own action handling.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

class PhoneLoginEnterKeyListener implements TextView.OnEditorActionListener {
    final PhoneLoginView page;

    PhoneLoginEnterKeyListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && this.page.activity != null && !this.page.activity.isFinishing() && event.getAction() == KeyEvent.ACTION_DOWN && this.page.loginButton.isEnabled()) {
            this.page.submitPhoneLogin(this.page.activity);
        }

        return false;
    }
}
