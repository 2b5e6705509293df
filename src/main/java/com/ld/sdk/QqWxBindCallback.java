/*
 * Handles the result of binding a QQ or WeChat account. On code 1000 it passes the message to a
 * JavaScript call and toasts success. Otherwise it toasts the message.
 */
package com.ld.sdk;

import android.content.Context;

import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

class QqWxBindCallback implements RequestListener {
    final QqWxBindBroadcast broadcast;
    final Context context;

    QqWxBindCallback(QqWxBindBroadcast broadcast, Context context) {
        this.broadcast = broadcast;
        this.context = context;
    }

    @Override
    public void callback(int code, String msg) {
        if (1000 == code) {
            // The message is inserted raw between the parentheses, so the message "abc" produces
            // the call string bindSuccess(abc).
            UserAccountMgr.getInstance().callJs("bindSuccess(" + msg + ")");
            LdToastUitl.ToastMessage(context, "绑定成功");
        } else {
            LdToastUitl.ToastMessage(context, msg);
        }
    }
}
