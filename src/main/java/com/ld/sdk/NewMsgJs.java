/*
 * JavaScript bridge for the message page; each method posts its work to the main looper instead of
 * doing it on the bridge thread.
 */
package com.ld.sdk;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * 消息页面的 JS 对象 "AndroidSdk"
 */
public class NewMsgJs {
    private final Handler handler;

    public NewMsgJs(Context context) {
        // Bound to the context's main looper, so the posted runnables run on the UI thread
        // whatever thread calls them.
        handler = new Handler(context.getMainLooper());
    }

    /**
     * 显示消息弹窗
     */
    @JavascriptInterface
    public void showMsgDialog(boolean isVisitor) {
        handler.post(new JsBooleanRunnable(this, isVisitor));
    }

    /**
     * 打开用户中心页面
     */
    @JavascriptInterface
    public void openUserCenter(String page) {
        handler.post(new JsStringRunnable(this, page));
    }

    /**
     * 关闭并释放消息页
     */
    @JavascriptInterface
    public void closeMsg() {
        handler.post(new MsgViewsReleaseTask(this));
    }
}
