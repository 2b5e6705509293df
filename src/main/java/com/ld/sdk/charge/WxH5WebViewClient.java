/*
 * Web view client for the WeChat H5 payment page. Every navigation is handed to startWXPay, whose
 * return value decides whether the web view skips loading it. Any SSL error cancels the load.
 */
package com.ld.sdk.charge;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WxH5WebViewClient extends WebViewClient {

    final ChargeActivityImpl chargeActivity;

    WxH5WebViewClient(ChargeActivityImpl chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return this.chargeActivity.startWXPay(url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        handler.cancel();
    }
}
