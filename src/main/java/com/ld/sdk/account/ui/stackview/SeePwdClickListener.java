/*
 * Does the same toggle as the confirm listener, but for the main password field and its eye image,
 * calling seePwdClick with false.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class SeePwdClickListener implements View.OnClickListener {
    final RegisterView registerView;

    SeePwdClickListener(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public void onClick(View view) {
        this.registerView.passwordInput.seePwdClick(this.registerView.seePwdImage, false);
    }
}
