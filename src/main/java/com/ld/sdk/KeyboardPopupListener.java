/*
 * Forwards keyboard visibility changes to the page through UserAccountMgr.callJs, passing the
 * reported percent when the keyboard shows and 0 when it hides, so the page handles both through
 * keyboardPopup.
 */
package com.ld.sdk;

import com.ld.sdk.common.util.KeyboardStateListener;

class KeyboardPopupListener implements KeyboardStateListener {
    final NewUserCenter center;

    KeyboardPopupListener(NewUserCenter center) {
        this.center = center;
    }

    @Override
    public void onKeyboardPopup(int percent) {
        UserAccountMgr.getInstance().callJs("keyboardPopup(" + percent + ")");
    }

    @Override
    public void onKeyboardHidden() {
        UserAccountMgr.getInstance().callJs("keyboardPopup(0)");
    }
}
