package com.ld.sdk.account.listener;

/**
 * Callback for claiming a gift, returning its package code.
 */
public interface ReceiveGiftCallback {
    void callback(int code, String msg, String packageCode);
}
