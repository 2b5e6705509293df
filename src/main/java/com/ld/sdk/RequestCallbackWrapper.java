/*
 * Request listener wrapper that ends the analytics record for its type on every callback, then
 * passes the code and message to the wrapped listener if one was given.
 */
package com.ld.sdk;

import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.account.listener.RequestListener;

class RequestCallbackWrapper implements RequestListener {
    final UserAccountMgr mgr;
    final int type;
    final RequestListener listener;

    RequestCallbackWrapper(UserAccountMgr mgr, int type, RequestListener listener) {
        this.mgr = mgr;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void callback(int code, String msg) {
        // Only code 1000 is recorded without a message; every other code records msg.
        String recordMsg = (code == 1000) ? null : msg;
        AnalyticsManager.getInstance().endRecord(mgr.activity, type, recordMsg);

        if (listener != null) {
            listener.callback(code, msg);
        }
    }
}
