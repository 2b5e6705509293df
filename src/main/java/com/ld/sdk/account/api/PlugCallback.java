/*
 * Single-method callback that reports success or failure as a boolean.
 */
package com.ld.sdk.account.api;

/**
 * 回调
 */
public interface PlugCallback {
    void callback(boolean isSuccess);
}
