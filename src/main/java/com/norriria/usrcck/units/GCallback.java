/*
 * Callbacks cover init, login and relogin, logout, recharge results, closing the recharge window
 * and hiding the login window, order creation, the web view and float view, and app exit. Only
 * sdk_login_success declares JSONException, so only that method's implementations may throw it.
 */
package com.norriria.usrcck.units;

import org.json.JSONException;

/**
 * SDK 事件回到 H5 游戏壳
 */
public interface GCallback {
    void sdk_init_success();
    void sdk_init_fail();
    void sdk_login_success(String loginInfo) throws JSONException;
    void sdk_login_fail(int errCode, String errMsg);
    void sdk_logout();
    void relogin();
    void close_sdk_rechargewindow();
    void sdk_recharge_success(String info);
    void sdk_recharge_fail(int errCode, String errMsg);
    void hide_sdk_loginwindow();
    void js_create_order_success_callback(String FXOrderNum);
    void show_sdk_webview();
    void show_sdk_webview_width(int index);
    void show_float_view(String state);
    void exit_app();
}
