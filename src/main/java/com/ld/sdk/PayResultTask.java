/*
 * Runnable that turns a payment result code into a follow-up action: refreshing the wallet in the
 * page, opening a page, showing login again, or showing a toast.
 */
package com.ld.sdk;

import com.ld.sdk.common.util.LdToastUitl;

class PayResultTask implements Runnable {
    final PayCallbackListener listener;
    final int errCode;
    final String openUrl;
    final String description;

    PayResultTask(PayCallbackListener listener, int errCode, String openUrl, String description) {
        this.listener = listener;
        this.errCode = errCode;
        this.openUrl = openUrl;
        this.description = description;
    }

    @Override
    public void run() {
        // Code 0 calls refreshLdWallet with openUrl placed as-is between the parentheses, 3 opens
        // openUrl, -4 shows the login activity with a LoginVerifyIdCardListener, and any other
        // code toasts description.
        if (errCode == 0) {
            UserAccountMgr.getInstance().callJs("refreshLdWallet(" + openUrl + ")");
        } else if (errCode == 3) {
            UserAccountMgr.getInstance().openPage(openUrl);
        } else if (errCode == -4) {
            UserAccountMgr.getInstance().showLoginActivity(new LoginVerifyIdCardListener(this));
        } else {
            LdToastUitl.ToastMessage(listener.js.mContext, description);
        }
    }
}
