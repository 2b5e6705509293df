/*
 * Turns events from the payment page into state changes on the ChargeActivityImpl it wraps.
 * Success, failure and cancel store their data in the activity's fields and then close the
 * activity, and the activity's finish() reads those fields. WeChat and Alipay requests go to the
 * activity's WeChat flow or an AliPayTask. jumpUserCenter sends its own callback and turns off the
 * cancel callback.
 */
package com.ld.sdk.charge;

import com.ld.sdk.charge.alipay.AliPayTask;
import com.ld.sdk.charge.listener.WebViewListener;

class WebViewCallback implements WebViewListener {

    final ChargeActivityImpl chargeActivity;

    WebViewCallback(ChargeActivityImpl chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public void paySuccess(String orderInfo) {
        // The order info is stored before the flag and the quit, so finish() can pass it on.
        this.chargeActivity.mOrderInfo = orderInfo;
        this.chargeActivity.isPaySuccess = true;
        this.chargeActivity.quitAll();
    }

    @Override
    public void payFail(String payFailDesc) {
        this.chargeActivity.isPayFail = true;
        this.chargeActivity.payFailDesc = payFailDesc;
        this.chargeActivity.quitAll();
    }

    @Override
    public void payCancel() {
        this.chargeActivity.isPayCancel = true;
        this.chargeActivity.quitAll();
    }

    @Override
    public void wxPay(String url, String referer) {
        this.chargeActivity.startWeChatH5Pay(url, referer);
    }

    @Override
    public void aliPay(String url) {
        // The Alipay result goes to an AliPayCallback built around this callback object.
        new AliPayTask(this.chargeActivity.mActivity,
                url, new AliPayCallback(this)).pay();
    }

    @Override
    public void jumpUserCenter(String dataRes) {
        // Sends code 3 right away. The order id is "" when mOrderBean is null, and mOrderId
        // otherwise.
        PayApiImpl.getInstance().callBack(
                3,
                this.chargeActivity.chargeInfo.uid,
                this.chargeActivity.mOrderBean ==
                        null ? "" : this.chargeActivity.mOrderId,
                dataRes, "支付取消", "");
        this.chargeActivity.isPayCancel = false;// 已回调，关闭时不再回调取消
        this.chargeActivity.mActivity.finish();
    }
}
