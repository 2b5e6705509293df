/*
 * Click handler that toggles visibility of the register view's confirm password field, passing its
 * eye image to seePwdClick with false.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class SeeConfirmPwdClickListener implements View.OnClickListener {
    final RegisterView registerView;

    SeeConfirmPwdClickListener(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public void onClick(View view) {
        this.registerView.confirmPasswordInput.seePwdClick(this.registerView.seeConfirmPwdImage, false);
    }
}
