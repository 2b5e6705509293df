/*
 * Holds an operation type, result code, message and session captured at creation, and passes them
 * to the login view's result handler when run.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;

class LoginResultTask implements Runnable {
    final LoginCompleteView loginView;
    final int operateType;
    final int resultCode;
    final String message;
    final Session session;

    LoginResultTask(LoginCompleteView loginView, int operateType, int resultCode, String message, Session session) {
        this.loginView = loginView;
        this.operateType = operateType;
        this.resultCode = resultCode;
        this.message = message;
        this.session = session;
    }

    @Override
    public void run() {
        // The view's activity and click listener are read at run time rather than captured here;
        // if handleLoginResult returns false, showChangeAccount runs instead.
        if (!this.loginView.handleLoginResult(
                this.loginView.activity,
                this.operateType,
                this.resultCode,
                this.message,
                this.session,
                this.loginView.clickListener)) {
            this.loginView.showChangeAccount();
        }
    }
}
