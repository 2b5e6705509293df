/* Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt). */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** Billing is not rebuilt: every order stays unpaid, unless a test's own call setAnswerPaid(true). */
public class Payment {
    private static final Payment instance = new Payment();
    private boolean answerPaid;
    public OrderInfo lastOrder;

    public static Payment getInstance() {
        return instance;
    }

    public void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        lastOrder = order;
        if (answerPaid)
            QuickSDK.getInstance().payNotifier.onSuccess("Q" + order.getCpOrderID(), order.getCpOrderID(), order.getExtrasParams());
        else
            QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "");
    }
}
