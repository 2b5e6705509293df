package com.norriria.usrcck.units;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.norriria.usrcck.BstProxyManager;

/**
 * 公告页的 JS 对象 "android"
 */
public class WebObject {
    private BstConfig mBstConfig;
    private BstProxyManager gCallback;

    public WebObject(Context context) {
        mBstConfig = new BstConfig(context);
    }

    public void setgCallback(BstProxyManager callback) {
        gCallback = callback;
    }

    public BstConfig getBstConfig() {
        return mBstConfig;
    }

    /* 公告页关闭自己 */
    @JavascriptInterface
    public void closeNotice() {
        gCallback.removeNotice();
    }
}
