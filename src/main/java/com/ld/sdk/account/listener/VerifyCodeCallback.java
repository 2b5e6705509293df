package com.ld.sdk.account.listener;

/**
 * Callback for a verification-code request, with code, message and data.
 */
public interface VerifyCodeCallback {
    void callback(int code, String msg, String data);
}
