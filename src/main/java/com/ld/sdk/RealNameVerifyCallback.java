/*
 * Resumes a pending payment once real-name verification returns. Code 1 runs SdkApiImpl.doPay with
 * the fields saved on payParams. Code 2 shows a "verifying" toast and other codes a "not passed"
 * toast, and both fail the payment.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.common.util.LdToastUitl;

class RealNameVerifyCallback implements VerifyIdCardListener {
    final PayResultListener payParams;
    RealNameVerifyCallback(PayResultListener payParams) { this.payParams = payParams; }

    @Override
    public void callback(int code, String s, boolean b) {
        // Only code 1 continues the payment; every other code ends it through payFail.
        if (code == 1) {
            SdkApiImpl.doPay(payParams.activity, payParams.channelCode,
                    payParams.cpCallbackInfo, payParams.cpCallbackUrl, payParams.ldOrderNo,
                    payParams.signText, payParams.userName, payParams.payInfo,
                    payParams.callback);
        } else if (code == 2) {
            LdToastUitl.ToastMessage(payParams.activity, "实名信息验证中，请稍后再试!");
            payParams.callback.payFail("未实名认证");
        } else {
            // Codes other than 1 and 2 fall here; the pay failure reason matches the code-2 case.
            LdToastUitl.ToastMessage(payParams.activity, "验证未通过!");
            payParams.callback.payFail("未实名认证");
        }
    }
}
