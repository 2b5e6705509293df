/*
 * Fetches a server order on a background thread while a non-cancelable loading dialog is shown.
 * Back on the UI thread, it checks the reply and either opens the returned payment url in the
 * charge screen's web view or stores a failure reason and finishes the activity. All outcomes are
 * written into fields of the shared ChargeActivityImpl.
 */
package com.ld.sdk.charge;

import android.app.Dialog;
import android.os.AsyncTask;

import com.ld.sdk.charge.pay.OrderApi;
import com.ld.sdk.charge.util.DialogUtils;

/**
 * 获取订单信息
 */
class OrderTask extends AsyncTask<Integer, Void, String> {

    final ChargeActivityImpl chargeActivity;

    Dialog loadingDialog;

    OrderTask(ChargeActivityImpl chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    protected void onPreExecute() {
        loadingDialog = DialogUtils.showLoading(this.chargeActivity.mActivity, "正在获取订单", false);
        super.onPreExecute();
    }

    protected String doInBackground(Integer... params) {
        return requestOrder(params);
    }

    /**
     * Returns null without a network call when no charge info is set, and handleOrderResult treats
     * that like a network failure.
     */
    protected String requestOrder(Integer... params) {
        if (chargeActivity.chargeInfo == null){
            return null;
        }
        return OrderApi.getInstance().createOrder(chargeActivity.chargeInfo);
    }

    protected void onPostExecute(String result) {
        handleOrderResult(result);
    }

    protected void handleOrderResult(String result) {
        // Dismisses only while the activity is not finishing, so it does not touch a window that
        // is being torn down.
        if ((loadingDialog != null) && loadingDialog.isShowing() && !this.chargeActivity.mActivity.isFinishing()) {
            loadingDialog.dismiss();
        }
        if ((result != null) && !"".equals(result)) {
            this.chargeActivity.mOrderBean = OrderApi.getInstance().parseOrder(result);
            // A null parse result, missing data or any code other than 200 counts as a server
            // failure. The server's msg becomes the reason unless the reply could not be parsed.
            if ((this.chargeActivity.mOrderBean == null) || (this.chargeActivity.mOrderBean.dataBean == null) || this.chargeActivity.mOrderBean.code!=200) {
                this.chargeActivity.payFailDesc = (this.chargeActivity.mOrderBean == null ? "服务器订单错误！" : this.chargeActivity.mOrderBean.msg);
                this.chargeActivity.isPayFail = true;
                this.chargeActivity.mActivity.finish();
            } else if (this.chargeActivity.mOrderBean.dataBean.state != 0) {
                if (this.chargeActivity.mOrderBean.dataBean.state == -4) {
                    this.chargeActivity.payFailCode = -4;
                    this.chargeActivity.payFailDesc = "请先完成实名认证后再充值";
                }else if (this.chargeActivity.mOrderBean.dataBean.state == -3){
                    this.chargeActivity.payFailDesc = "响应国家 \"青少年防沉迷\" 政策号召，对未成年人充值行为进行限制，您当前订单额度已超过限制！";
                }else if (this.chargeActivity.mOrderBean.dataBean.state == -2){
                    this.chargeActivity.payFailDesc = "创建订单失败";
                }
                this.chargeActivity.isPayFail = true;
                this.chargeActivity.mActivity.finish();
            } else {
                // State 0 is the only path that keeps the order id and loads the page.
                this.chargeActivity.mOrderId = this.chargeActivity.mOrderBean.dataBean.orderId;
                this.chargeActivity.loadWebView(this.chargeActivity.mOrderBean.dataBean.url);
            }
        } else {
            this.chargeActivity.payFailDesc = "网络连接失败，请检查网络设置";
            this.chargeActivity.isPayFail = true;
            this.chargeActivity.mActivity.finish();
        }
    }
}
