/*
 * Runnable that asks the given manager to set up its user-center web view when run.
 */
package com.ld.sdk;

class AccountRefreshRunnable implements Runnable {
    final UserAccountMgr mgr;

    AccountRefreshRunnable(UserAccountMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void run() {
        mgr.initUserCenterWebView();
    }
}
