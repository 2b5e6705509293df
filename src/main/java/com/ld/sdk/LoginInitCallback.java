/*
 * Starts login only after initialization reports code 1000. Any other code fails the login at once
 * with an init-error message, and no login request is sent.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.listener.RequestListener;

class LoginInitCallback implements RequestListener {
    final SdkApiImpl apiImpl;
    final Activity activity;
    final LoginCallBack loginCallBack;

    LoginInitCallback(SdkApiImpl apiImpl, Activity act, LoginCallBack cb) {
        this.apiImpl = apiImpl;
        activity = act;
        loginCallBack = cb;
    }

    @Override
    public void callback(int code, String s) {
        // Only code 1000 counts as a finished init. The message argument is ignored on both paths.
        if (code == 1000) {
            apiImpl.loginRequest(activity, loginCallBack);
        } else {
            loginCallBack.loginFail("初始化异常, 无法登陆");
        }
    }
}
