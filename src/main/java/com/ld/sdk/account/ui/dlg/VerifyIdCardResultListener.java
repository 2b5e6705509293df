/*
 * Handles the reply to an ID-card check sent by VerifySubmitClickListener. Codes 1, 2 and 4 report
 * to the caller's listener, mark the dialog verified and close it. Any other code only shows the
 * message and leaves the dialog open for another try.
 */
package com.ld.sdk.account.ui.dlg;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.DeviceUtil;
import com.ld.sdk.common.util.LdToastUitl;

class VerifyIdCardResultListener implements RequestListener {
    final VerifySubmitClickListener owner;
    final AccountInfo info;

    VerifyIdCardResultListener(VerifySubmitClickListener owner, AccountInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void callback(int resultCode, String msg) {
        boolean isAdult = false;
        if (resultCode == 1) {
            owner.submitButton.setText("成功");
            // The caller gets the masked card number. The adult flag comes from the current
            // session and is false when there is no session.
            String maskedCardId = DeviceUtil.maskIdCard(info.card);
            Session session = AccountApiImpl.getInstance().getCurSession();
            if (session != null && session.isAdult) {
                isAdult = true;
            }
            owner.listener.callback(resultCode, maskedCardId, isAdult);
            LdToastUitl.ToastMessage(owner.activity, "实名认证成功");
            // verified is set before dismissDialog so the dismiss listener does not also report
            // code 3.
            owner.owner.verified = true;
            owner.owner.dismissDialog();
        } else if (resultCode == 2) {
            owner.listener.callback(resultCode, msg, false);
            owner.owner.verified = true;
            owner.owner.dismissDialog();
        } else if (resultCode == 4) {
            owner.owner.verified = true;
            owner.listener.callback(resultCode, msg, false);
            owner.owner.dismissDialog();
        } else {
            LdToastUitl.ToastMessage(owner.activity, msg);
        }
        // Runs for every code and replaces the in-progress label.
        owner.submitButton.setText("确定");
    }
}
