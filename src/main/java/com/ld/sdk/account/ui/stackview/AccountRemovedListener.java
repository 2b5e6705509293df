/*
 * Reacts to an account being deleted by resetting the phone login page if that account is the one
 * shown.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.adapter.AccountDeletedListener;

class AccountRemovedListener implements AccountDeletedListener {
    final PhoneLoginView page;
    AccountRemovedListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void onAccountDeleted(String account) {
        // Deleting any other account leaves the input untouched.
        if (this.page.accountInput.getTextContent().equals(account)) {
            this.page.accountInput.setText("");
            this.page.toggleAccountList(false);
        }

    }
}
