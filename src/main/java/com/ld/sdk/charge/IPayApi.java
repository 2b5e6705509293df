/*
 * Declares how the payment screen is opened, taking the app context, the order details and either
 * a result listener or an order-id listener.
 */
package com.ld.sdk.charge;

import android.content.Context;

import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.listener.PayListener;
import com.ld.sdk.charge.listener.PayOrderIdListener;

public interface IPayApi {

    public void showPay(Context context, ChargeInfo chargeInfo, PayListener listener);

    public void showPay(Context context, ChargeInfo chargeInfo, PayOrderIdListener listener);

}
