package com.ld.sdk;

/**
 * Runnable that starts a login of the stored type through WXQQLoginMgr, using the activity the
 * account manager currently holds.
 */
class WxQqLoginTask implements Runnable {
    final NewUserCenterJs js;
    final String loginType;

    WxQqLoginTask(NewUserCenterJs js, String loginType) {
        this.js = js;
        this.loginType = loginType;
    }

    @Override
    public void run() {
        WXQQLoginMgr.getInstance().login(UserAccountMgr.getInstance().getActivity(), loginType);
    }
}
