/*
 * Callback that receives the raw response body of a request.
 */
package com.ld.sdk.account.api;

/**
 * 返回原始响应内容，失败时为空字符串
 */
public interface VerifyCallback {
    void onResult(String body);
}
