/*
 * Runnable that closes the login dialog through the UserAccountMgr singleton, passing on the flag
 * given at construction.
 */
package com.ld.sdk;

class JsBooleanRunnable implements Runnable {
    final NewMsgJs jsBridge;
    final boolean flag;

    JsBooleanRunnable(NewMsgJs js, boolean flag) {
        jsBridge = js;
        this.flag = flag;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().closeLoginDialog(flag);
    }
}
