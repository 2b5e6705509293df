/*
 * Finishes a fresh login after the real-name dialog closes. Codes 4 and 2 log out and fail the
 * login. Any other code reports success with the saved session. It then shows the floating window,
 * user center, message view and bubble, and play-time checks run only for non-adults.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.floatview.FlyingBall;

class RealNameAfterLoginListener implements VerifyIdCardListener {
    final LoginResultListener parent;
    final Session session;

    RealNameAfterLoginListener(LoginResultListener parent, Session session) {
        this.parent = parent;
        this.session = session;
    }

    @Override
    public void callback(int code, String s, boolean flag) {
        Activity activity = parent.activity;

        // Both codes end the login: the logout page is opened and the floating ball is hidden
        // before the failure is reported.
        if (code == 4 || code == 2) {
            AccountApiImpl.getInstance().logoutPage(89);
            FlyingBall.getInstance().disappear();
            parent.loginCallBack.loginFail(s);
        } else {
            // Play-time checking starts before success is reported, and only for sessions not
            // marked adult.
            if (!session.isAdult) {
                parent.apiImpl.checkPlayTime();
            }

            parent.loginCallBack.loginSuccess(session.sessionId, session.timestamp,
                    session.sign);
            parent.apiImpl.showFloatWindow(activity, true);
            UserAccountMgr.getInstance().showUserCenterDelayed();
            UserAccountMgr.getInstance().initMsgWebView();
            parent.apiImpl.showBubble();
        }
    }
}
