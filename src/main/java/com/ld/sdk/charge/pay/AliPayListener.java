/*
 * Outcome callback for AliPayTask; onSuccess carries the original payment URL.
 */
package com.ld.sdk.charge.pay;

/**
 * 支付宝支付回调
 */
public interface AliPayListener {
    void onSuccess(String orderInfo);

    void onFail(String errorDesc);

    void onCancel();
}
