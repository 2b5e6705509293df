/*
 * Receives verification outcomes from VerifyManager: refreshed captcha data, success, and toast
 * messages.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.bean.ManMachineVerifyBean;

public interface VerifyResultListener {
    void refreshResult(String msg, ManMachineVerifyBean.DataBean bean);

    void verifySuccess();

    void showToast(String msg);
}
