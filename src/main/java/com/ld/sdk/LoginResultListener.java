/*
 * Turns a raw login result code into calls on the game's LoginCallBack. Codes 2, 3 and 4 mean
 * logout, exit and cancellation, and 1001–1004 mean failure. Other codes with a session count as
 * success. Fresh logins first go through the real-name check in RealNameAfterLoginListener. The
 * rest report success at once and show the user center, message view and bubble.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.ui.floatview.FlyingBall;

class LoginResultListener implements LoginListener {
    final SdkApiImpl apiImpl;
    final LoginCallBack loginCallBack;
    final Activity activity;

    LoginResultListener(SdkApiImpl apiImpl, LoginCallBack cb, Activity act) {
        this.apiImpl = apiImpl;
        loginCallBack = cb;
        activity = act;
    }

    @Override
    public void callback(int code, String s, Session session) {
        // Runs before any branch, so every login result, success or not, clears the pending
        // play-time timer.
        apiImpl.removePlayTime();

        // Order matters: these codes are matched before the session check, so they never reach the
        // success path even when a session is present.
        if (code == 3) {
            loginCallBack.exitGame();
        } else if (code == 2) {
            FlyingBall.getInstance().disappear();
            loginCallBack.loginLogout();
        } else if (code == 4) {
            loginCallBack.accountCancellation();
        } else if (code == 1001 || code == 1002 || code == 1003 || code == 1004) {
            loginCallBack.loginFail(s);
        } else if (session != null) {
            // 0 means a fresh login that still needs the real-name check
            int resultPosition = (code == 1000 || code == 3002)
                    ? 0
                    : (code > 1000 ? 1 : code);

            // Only code 1000 sets the login activity flag; code 3002 reaches the same real-name
            // branch without it.
            if (code == 1000) {
                UserAccountMgr.getInstance().setLoginActivityFlag(activity, true);
            }

            // Worked values: codes 1000, 3002 and 0 give 0 and the real-name check; 1500 gives 1
            // and 5 gives 5, which report success directly.
            if (resultPosition == 0) {
                LdReportDataMgr.getInstance().onLogin();
                apiImpl.checkRealNameAuth(activity, new RealNameAfterLoginListener(this, session));
            } else {
                if (!session.isAdult) {
                    apiImpl.checkPlayTime();
                }

                loginCallBack.loginSuccess(session.sessionId, session.timestamp, session.sign);
                UserAccountMgr.getInstance().showUserCenterDelayed();
                UserAccountMgr.getInstance().initMsgWebView();
                apiImpl.showBubble();
            }

            // Keep-alive starts on both success paths, even while the real-name check is still
            // pending.
            AccountApiImpl.getInstance().startKeepAlive(apiImpl.pushMsgEventListener,
                    apiImpl.onlineEventListener);
        } else {
            // A code not matched above with no session is reported as a failure, using the server
            // message.
            loginCallBack.loginFail(s);
        }
    }
}
