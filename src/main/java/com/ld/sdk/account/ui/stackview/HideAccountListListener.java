/*
 * Click handler that closes the phone login page's account list by asking the page to toggle it
 * off.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class HideAccountListListener implements View.OnClickListener {
    final PhoneLoginView page;
    HideAccountListListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        this.page.toggleAccountList(false);
    }
}
