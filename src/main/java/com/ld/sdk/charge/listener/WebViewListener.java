/*
 * Events raised by the checkout page. PayWebViewJs calls each one on the UI thread.
 */
package com.ld.sdk.charge.listener;

/**
 * 收银台网页事件
 */
public interface WebViewListener {
    void paySuccess(String orderInfo);

    void payFail(String desc);

    void payCancel();

    void wxPay(String url, String referer);

    void aliPay(String url);

    void jumpUserCenter(String dataRes);
}
