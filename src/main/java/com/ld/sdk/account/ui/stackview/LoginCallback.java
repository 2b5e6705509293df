/*
 * Receives the login API result for LoginCompleteView, closes its analytics record and hands the
 * result back to the view.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.analytics.AnalyticsManager;

class LoginCallback implements LoginListener {
    final LoginCompleteView loginView;

    LoginCallback(LoginCompleteView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void callback(int code, String desp, Session session) {
        // The record gets no error text for codes 1000 and 3002, and the server text for any other
        // code.
        AnalyticsManager.getInstance().endRecord(this.loginView.activity, this.loginView.loginLogId, code == 1000 || code == 3002 ? null : desp);
        // A session without a phone gives OPERATE_PHONE_LOGIN; a null session gives
        // OPERATE_USER_LOGIN.
        int operatorType = session != null && !session.hasPhone ? BaseStackView.OPERATE_PHONE_LOGIN : BaseStackView.OPERATE_USER_LOGIN;
        this.loginView.onLoginResult(operatorType, code, desp, session);
    }
}
