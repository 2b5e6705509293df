/*
 * Callback reporting whether the user accepted the authorization agreement.
 */
package com.ld.sdk.account.api;

/**
 * 用户授权协议回调
 */
public interface UserEmpowerCallback {
    void callback(boolean agree);
}
