/*
 * Bridge object added to the checkout WebView. Through it the page reads the payment parameters,
 * stores the chosen payment method and raises payment events. JavaScript calls arrive on a thread
 * other than the UI thread, so each event is reposted to the activity's UI thread before the
 * listener sees it. getPayInfo and savePayWay run directly on the calling thread.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ld.sdk.charge.listener.WebViewListener;
import com.ld.sdk.charge.util.PaySPUtils;

/**
 * 收银台网页的 JS 对象 "AndroidSdk"，事件转到主线程处理
 */
public class PayWebViewJs {
    private final Activity activity;
    /**
     * Fixed at construction, so the page always reads the same JSON.
     */
    private final String payInfo;
    private final WebViewListener listener;

    public PayWebViewJs(Activity activity, String payInfo, WebViewListener listener) {
        this.activity = activity;
        this.payInfo = payInfo;
        this.listener = listener;
    }

    /**
     * 支付参数 JSON
     */
    @JavascriptInterface
    public String getPayInfo() {
        return payInfo;
    }

    /**
     * 记住支付方式：1 微信，2 支付宝
     */
    @JavascriptInterface
    public void savePayWay(int payWay) {
        // Runs on the bridge thread. The value is passed on unchecked, so any int the page sends
        // is stored.
        PaySPUtils.saveData(activity, payWay);
    }

    @JavascriptInterface
    public void paySuccess(final String orderInfo) {
        // The parameters are final so the Runnable can capture them. The listener runs later,
        // after this method has returned to the page.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.paySuccess(orderInfo);
            }
        });
    }

    @JavascriptInterface
    public void payFail(final String desc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.payFail(desc);
            }
        });
    }

    @JavascriptInterface
    public void payCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.payCancel();
            }
        });
    }

    @JavascriptInterface
    public void wxPay(final String url, final String referer) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.wxPay(url, referer);
            }
        });
    }

    @JavascriptInterface
    public void aliPay(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.aliPay(url);
            }
        });
    }

    @JavascriptInterface
    public void jumpUserCenter(final String dataRes) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.jumpUserCenter(dataRes);
            }
        });
    }
}
