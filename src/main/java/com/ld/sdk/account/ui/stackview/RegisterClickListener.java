/*
 * Register button handler that calls RegisterView.register with the view's own activity.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final RegisterView registerView;

    RegisterClickListener(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public void onClick(View view) {
        registerView.register(registerView.activity);
    }
}
