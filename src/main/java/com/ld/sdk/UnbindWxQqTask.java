/*
 * Runnable that asks the account API to unbind the stored platform string, passed through
 * unchanged.
 */
package com.ld.sdk;

import com.ld.sdk.account.AccountApiImpl;

class UnbindWxQqTask implements Runnable {
    final NewUserCenterJs js;
    final String platform;

    UnbindWxQqTask(NewUserCenterJs js, String platform) {
        this.js = js;
        this.platform = platform;
    }

    @Override
    public void run() {
        AccountApiImpl.getInstance().webUnBindQQWX(platform);
    }
}
