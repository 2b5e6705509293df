/*
 * Runnable that dismisses the user center and then asks the account API for logout page 4.
 */
package com.ld.sdk;

import com.ld.sdk.account.AccountApiImpl;

class LogoutPage4Task implements Runnable {
    final NewUserCenterJs js;

    LogoutPage4Task(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().dismissUserCenter();
        AccountApiImpl.getInstance().logoutPage(4);
    }
}
