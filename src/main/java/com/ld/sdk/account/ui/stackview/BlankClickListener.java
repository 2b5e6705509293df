/*
 * On a click, opens the saved-account list of whichever login page is current, password or phone;
 * any other page is ignored.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class BlankClickListener implements View.OnClickListener {
    final BaseLoginView view;

    BlankClickListener(BaseLoginView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.currentView() instanceof AccountLoginView) {
            view.pwdLoginView.toggleAccountList(true);
        } else if (view.currentView() instanceof PhoneLoginView) {
            view.phoneLoginView.toggleAccountList(true);
        }
    }
}
