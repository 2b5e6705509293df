/*
 * Submits the phone login when its view is clicked, handing the page the activity captured at
 * construction rather than anything from the clicked view.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

class LoginClickListener implements View.OnClickListener {

    final PhoneLoginView page;
    final Activity activity;

    LoginClickListener(PhoneLoginView page, Activity activity) {
        this.page = page;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        page.submitPhoneLogin(this.activity);
    }
}
