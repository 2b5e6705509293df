/*
 * Runnable that closes the user center popup, logs out through the account API with page code 2,
 * then hides the floating view.
 */
package com.ld.sdk;

import com.ld.sdk.account.AccountApiImpl;

/**
 * 登出主界面
 */
class LogoutTask implements Runnable {

    final SdkApiImpl service;

    LogoutTask(SdkApiImpl service)
    {
        this.service = service;
    }

    @Override
    public void run() {
        //关闭用户中心弹窗
        UserAccountMgr.getInstance().dismissUserCenter();

        // 登出
        AccountApiImpl.getInstance().logoutPage(2);
        // Hidden only after the logout call, using the activity held by the SdkApiImpl given to
        // the constructor.
        LdSdkManger.getInstance().hideFlowView(service.mActivity);
    }
}
