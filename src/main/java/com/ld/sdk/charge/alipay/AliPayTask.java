/*
 * Opens a payment URL in the Alipay app and reports the outcome through AliPayListener. All checks
 * happen before any intent is sent.
 */
package com.ld.sdk.charge.alipay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ld.sdk.charge.pay.AliPayListener;
import com.ld.sdk.charge.util.ScreenFitUtils;

/**
 * 支付宝支付：把收银台给的支付地址交给支付宝打开，支付结果由网页确认
 */
public class AliPayTask {
    private final Activity activity;
    private final String url;
    private final AliPayListener listener;

    public AliPayTask(Activity activity, String url, AliPayListener listener) {
        this.activity = activity;
        this.url = url;
        this.listener = listener;
    }

    public void pay() {
        // A null or empty url fails before the app check is made.
        if (url == null || url.equals("")) {
            listener.onFail("支付地址错误");
            return;
        }
        if (!ScreenFitUtils.isInstallAliPay(activity)) {
            listener.onFail("未安装支付宝");
            return;
        }
        // 网页地址在支付宝内打开
        String payUrl = url.startsWith("alipay") ? url
                : "alipays://platformapi/startapp?appId=20000067&url=" + Uri.encode(url);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
            // onSuccess means the app was launched, not that the payment completed. It receives
            // the original url, not payUrl.
            listener.onSuccess(url);
        } catch (Exception e) {
            // This class never calls onCancel.
            listener.onFail("打开支付宝失败");
        }
    }
}
