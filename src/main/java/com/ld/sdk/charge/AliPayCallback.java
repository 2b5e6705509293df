/*
 * Relays Alipay results to the charge screen: a failure stores the error text, marks the payment
 * failed and closes everything, a cancel notifies the web page, and success does nothing here.
 */
package com.ld.sdk.charge;

import com.ld.sdk.charge.pay.AliPayListener;

/**
 * 支付宝支付回调
 */
class AliPayCallback implements AliPayListener {

    final WebViewCallback webViewCallback;

    AliPayCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    @Override
    public void onSuccess(String orderInfo) {
    }

    @Override
    public void onFail(String errorDesc) {
        this.webViewCallback.chargeActivity.payFailDesc = errorDesc;
        this.webViewCallback.chargeActivity.isPayFail = true;
        this.webViewCallback.chargeActivity.quitAll();
    }

    @Override
    public void onCancel() {
        this.webViewCallback.chargeActivity.callWebViewMethod("aliPayCancel()");
    }
}
