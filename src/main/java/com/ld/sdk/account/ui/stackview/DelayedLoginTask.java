/*
 * Runnable posted by LoginCompleteView to start its login after a delay, passing the stored
 * isAccount flag through to login.
 */
package com.ld.sdk.account.ui.stackview;

class DelayedLoginTask implements Runnable {
    final LoginCompleteView loginView;
    final boolean isAccount;

    DelayedLoginTask(LoginCompleteView loginView, boolean isAccount) {
        this.loginView = loginView;
        this.isAccount = isAccount;
    }

    @Override
    public void run() {
        loginView.login(this.isAccount);
    }
}
