/*
 * Starts a phone login when the login button is tapped. mQQWxLoginPageId is cleared first, so a
 * later agreement() submits the phone login instead of jumping to a third-party page.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

class PhoneLoginClickListener implements View.OnClickListener {
    final PhoneLoginView page;
    final Activity activity;
    PhoneLoginClickListener(PhoneLoginView page, Activity activity) {
        this.page = page;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        page.mQQWxLoginPageId = 0;
        page.submitPhoneLogin(this.activity);
    }
}
