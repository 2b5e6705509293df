/*
 * Runnable that clears the manager's loggingIn flag when run.
 */
package com.ld.sdk;

class ResetFlagRunnable implements Runnable {
    final WXQQLoginMgr mgr;

    ResetFlagRunnable(WXQQLoginMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void run() {
        mgr.loggingIn = false;
    }
}
