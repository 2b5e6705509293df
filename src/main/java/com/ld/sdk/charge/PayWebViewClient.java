/*
 * WebViewClient for the checkout page that decides by URL scheme. Web links load in the WebView;
 * any other URL goes first to the activity's startWXPay and then to the system.
 */
package com.ld.sdk.charge;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 收银台页面：http(s) 在页面内打开，微信支付走 startWXPay，其它协议交给系统
 */
class PayWebViewClient extends WebViewClient {

    final ChargeActivityImpl chargeActivity;

    PayWebViewClient(ChargeActivityImpl chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        // When startWXPay returns true, the URL counts as handled and nothing else is done.
        if (this.chargeActivity.startWXPay(url)) {
            return true;
        }
        try {
            // Any other scheme is opened through an ACTION_VIEW intent. If no app handles it, the
            // exception is printed and the page stays where it is.
            this.chargeActivity.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true for every non-web URL, so the WebView never tries to load a custom scheme
        // itself.
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        handler.cancel();
    }
}
