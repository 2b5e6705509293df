/*
 * Callback that tells whether SDK initialization succeeded, with a message on failure.
 */
package com.ld.sdk.account.api;

/**
 * 初始化回调
 */
public interface InitCallBack {
    void onSuccess();

    void onFail(String msg);
}
