/*
 * Callback with a real-name check result and an email takeover flag.
 */
package com.ld.sdk.account.api;

/**
 * 实名认证回调
 */
public interface VerifyIdCardListener {
    void callback(int flag, String message, boolean emailLoginTakeover);
}
