/*
 * Handles the result of a QQ or WeChat login started from the login page.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;

/**
 * 登录页发起的QQ/微信登录结果：成功回调给游戏并关闭登录页，失败提示
 */
class QqWxPageLoginListener implements LoginListener {
    final Activity activity;

    QqWxPageLoginListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(int code, String msg, Session session) {
        // Codes 1000 and 3002 both count as success, but only if a session came with them; a
        // success code with a null session falls through to the toast.
        if ((code == 1000 || code == 3002) && session != null) {
            UserAccountMgr.getInstance().notifyLoginResult(code, "登录成功", session);
            VerifyCodeHelper.finishActivity(activity, msg);
        } else {
            VerifyCodeHelper.showToast(activity, msg);
        }
    }
}
