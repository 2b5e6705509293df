/*
 * Callback through which the game learns of login, logout, exit and account cancellation.
 */
package com.ld.sdk.account.api;

/**
 * 登录回调
 */
public interface LoginCallBack {
    void loginSuccess(String uid, String timestamp, String sign);

    void loginFail(String msg);

    void loginLogout();

    void exitGame();

    void accountCancellation();
}
