/*
 * Receives a bubble result from a request, shows its content as a coupon tip on the floating ball,
 * and records its type on UserAccountMgr.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.result.BubbleBean;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.ui.floatview.FlyingBall;

class BubbleRequestCallback implements RequestCallback {
    final SdkApiImpl apiImpl;

    BubbleRequestCallback(SdkApiImpl apiImpl) {
        this.apiImpl = apiImpl;
    }

    @Override
    public void callback(Object bubbleObj) {
        // The cast throws ClassCastException for any other type; a null argument passes the cast
        // and is then ignored by showBubble.
        showBubble((BubbleBean) bubbleObj);
    }

    public void showBubble(BubbleBean bean) {
        if (bean != null) {
            FlyingBall.getInstance().showCouponTips(bean.content);
            UserAccountMgr.getInstance().setBubbleType(bean.type);
        }
    }
}
