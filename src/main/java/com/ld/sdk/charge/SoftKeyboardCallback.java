/*
 * Forwards soft keyboard changes to the charge page's JavaScript keyboardPopup. It passes the new
 * height, or 0 when the keyboard is hidden.
 */
package com.ld.sdk.charge;

import com.ld.sdk.charge.util.KeyboardListener;

class SoftKeyboardCallback implements KeyboardListener {

    final ChargeActivityImpl chargeActivity;

    SoftKeyboardCallback(ChargeActivityImpl chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        this.chargeActivity.callWebViewMethod("keyboardPopup(" + height + ")");
    }

    @Override
    public void onKeyboardHidden() {
        this.chargeActivity.callWebViewMethod("keyboardPopup(0)");
    }
}
