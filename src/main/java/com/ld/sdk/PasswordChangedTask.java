/*
 * Runnable for a changed password: it closes the user center, calls logoutPage with code 90, then
 * shows a toast asking the user to log in again.
 */
package com.ld.sdk;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.common.util.LdToastUitl;

class PasswordChangedTask implements Runnable {
    final NewUserCenterJs js;

    PasswordChangedTask(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().dismissUserCenter();
        AccountApiImpl.getInstance().logoutPage(90);
        LdToastUitl.ToastMessage(js.mContext, "密码已修改，请重新登录");
    }
}
