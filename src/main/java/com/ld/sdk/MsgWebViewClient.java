/*
 * Message-page WebView client that keeps the user-center link handling and releases the message
 * views when the page fails to load.
 */
package com.ld.sdk;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * 消息页面：链接处理同用户中心，页面加载失败时释放消息页
 */
class MsgWebViewClient extends UserCenterWebViewClient {

    MsgWebViewClient(UserAccountMgr mgr) {
        super(mgr);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Sub-resource errors such as a missing image are ignored; only a main-frame failure tears
        // the page down.
        if (request.isForMainFrame()) {
            // 不在回调中销毁 WebView
            mgr.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mgr.releaseMsgViews();
                }
            });
        }
    }
}
