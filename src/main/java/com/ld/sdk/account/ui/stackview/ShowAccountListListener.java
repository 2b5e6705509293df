/*
 * Click handler that opens the phone login page's account list by asking the page to toggle it on.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class ShowAccountListListener implements View.OnClickListener{
    final PhoneLoginView page;
    ShowAccountListListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        this.page.toggleAccountList(true);
    }
}
