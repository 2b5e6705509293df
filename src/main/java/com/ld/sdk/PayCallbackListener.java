/*
 * Payment listener that passes the error code, open URL and description to a PayResultTask posted
 * on the account manager's handler; the transaction id and trade number are not passed on.
 */
package com.ld.sdk;

import com.ld.sdk.charge.listener.PayListener;

class PayCallbackListener implements PayListener {
    final NewUserCenterJs js;

    PayCallbackListener(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void callback(int errCode, String txId, String outTradeNo, String openUrl, String description) {
        UserAccountMgr.getInstance().getHandler().post(new PayResultTask(this, errCode, openUrl, description));
    }
}
