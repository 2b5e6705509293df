/*
 * User-center WebView client that keeps web links inside the view and hands every other scheme to
 * the system.
 */
package com.ld.sdk;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用户中心页面：http(s) 在页面内打开，其它协议（QQ、微信等）交给系统
 */
class UserCenterWebViewClient extends WebViewClient {
    final UserAccountMgr mgr;

    UserCenterWebViewClient(UserAccountMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load http and https itself; every other scheme is
        // handled here.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets startActivity work even when the view's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        handler.cancel();
    }
}
