/*
 * Login callback for QQ or WeChat sign-in that sends each result either to the manager's main
 * loginListener or, after analytics, to its pendingListener. Code 2 goes straight to loginListener
 * when one is set and skips the rest. Other codes first end the analytics record for the stored
 * type when the login type is wx or qq, then reach pendingListener if one is present.
 */
package com.ld.sdk;

import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.account.entry.info.QQWXLoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;

class QqWxLoginListener implements LoginListener {
    final UserAccountMgr mgr;
    final QQWXLoginInfo info;
    final int type;

    QqWxLoginListener(UserAccountMgr mgr, QQWXLoginInfo info, int type) {
        this.mgr = mgr;
        this.info = info;
        this.type = type;
    }

    @Override
    public void callback(int code, String msg, Session session) {
        // If code is 2 but loginListener is null, the result falls through to the analytics and
        // pending path like any other code.
        if (code == 2 && mgr.loginListener != null) {
            mgr.loginListener.callback(code, msg, session);
            return;
        }

        if (info.loginType.equals("wx") || info.loginType.equals("qq")) {
            // Codes 1000 and 3002 are recorded with no message; any other code, for example 1001,
            // records the callback's msg.
            String recordMsg = (code == 1000 || code == 3002) ? null : msg;
            AnalyticsManager.getInstance().endRecord(mgr.activity, type, recordMsg);
        }

        if (mgr.pendingListener != null) {
            mgr.pendingListener.callback(code, msg, session);
        }
    }
}
