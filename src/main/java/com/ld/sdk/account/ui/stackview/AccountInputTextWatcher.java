/*
 * Text watcher for the phone field of PhoneLoginView that acts only after each edit is complete.
 */
package com.ld.sdk.account.ui.stackview;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 手机号输入变化时，号码不完整则隐藏已选账号的头像
 */
class AccountInputTextWatcher implements TextWatcher {
    final PhoneLoginView page;

    AccountInputTextWatcher(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 11 is the full number length. At 10 characters, with a portrait view present,
        // showAccountInfo(null) clears the selected account; the null check skips the call on a
        // page with no portrait view.
        if (s.length() < 11 && page.portraitImage != null) {
            page.showAccountInfo(null);
        }
    }
}
