/*
 * Runnable that asks the account API for logout page 2 and then dismisses the user center.
 */
package com.ld.sdk;

import com.ld.sdk.account.AccountApiImpl;

class LogoutPage2Task implements Runnable {
    final NewUserCenterJs js;

    LogoutPage2Task(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void run() {
        // This task logs out before dismissing, while LogoutPage4Task dismisses first.
        AccountApiImpl.getInstance().logoutPage(2);
        UserAccountMgr.getInstance().dismissUserCenter();
    }
}
