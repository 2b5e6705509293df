package com.ld.sdk.account.ui.stackview;

class DelayedLoginTask implements Runnable {
    final LoginCompleteView loginView;
    final boolean autoLogin;

    DelayedLoginTask(LoginCompleteView loginView, boolean autoLogin) {
        this.loginView = loginView;
        this.autoLogin = autoLogin;
    }

    @Override
    public void run() {
        loginView.login2(this.autoLogin);
    }
}
