/*
 * Callback with the payment outcome; success carries both order numbers and the amount.
 */
package com.ld.sdk.account.api;

/**
 * 支付回调
 */
public interface PayCallback {
    void paySuccess(String ldOrderNo, String amount, String cpOrderNo);

    void payFail(String msg);

    void payCancel();
}
