/*
 * Runnable that only dismisses the user center through the account manager.
 */
package com.ld.sdk;

class ReloadAccountTask implements Runnable {
    final NewUserCenterJs js;

    ReloadAccountTask(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().dismissUserCenter();
    }
}
