/*
 * Registered with the notice page as a JavaScript object. Its constructor loads BstConfig, and
 * closeNotice hands the page's request on to the proxy manager.
 */
package com.norriria.usrcck.units;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.norriria.usrcck.BstProxyManager;

/**
 * 公告页的 JS 对象 "android"
 */
public class WebObject {
    private BstConfig mBstConfig;
    private BstProxyManager mProxyManager;

    public WebObject(Context context) {
        mBstConfig = new BstConfig(context);
    }

    public void setProxyManager(BstProxyManager proxyManager) {
        mProxyManager = proxyManager;
    }

    public BstConfig getBstConfig() {
        return mBstConfig;
    }

    /* 公告页关闭自己 */
    @JavascriptInterface
    public void closeNotice() {
        // setProxyManager must have run before the page calls this, because the call goes straight
        // to the field.
        mProxyManager.removeNotice();
    }
}
