/*
 * Inverts the account complete view's hide-bind-phone checkbox on each click of whatever view it
 * is attached to.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class NoToastClickListener implements View.OnClickListener {
    final AccountCompleteView holder;

    NoToastClickListener(AccountCompleteView holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.holder.hideBindPhoneCheck.setChecked(!this.holder.hideBindPhoneCheck.isChecked());
    }
}
