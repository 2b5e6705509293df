/*
 * WebViewClient for the agreement page.
 */
package com.ld.sdk.account.ui.stackview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 协议页内的链接在当前 WebView 中打开
 */
class AgreementWebViewClient extends WebViewClient {
    final AgreementDialog dialog;

    AgreementWebViewClient(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps each navigation inside this WebView.
        view.loadUrl(url);
        return true;
    }
}
