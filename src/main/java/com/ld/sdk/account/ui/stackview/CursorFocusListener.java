/*
 * Moves the phone login page's cursor to the end of its text whenever the watched view gains
 * focus; losing focus does nothing.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class CursorFocusListener implements View.OnFocusChangeListener {
    final PhoneLoginView page;

    CursorFocusListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.page.moveCursorToEnd();
        }

    }
}
