/*
 * Runnable that shows the user center. It hides the floating ball's red dot and steers the web
 * page through JavaScript. It opens a NewUserCenter dialog if none is showing, hides the float
 * view, and attaches a dismiss listener that brings the float view back.
 */
package com.ld.sdk;

import com.ld.sdk.account.ui.floatview.FlyingBall;

class ShowUserCenterRunnable implements Runnable {
    final UserAccountMgr mgr;
    final String page;

    ShowUserCenterRunnable(UserAccountMgr mgr, String page) {
        this.mgr = mgr;
        this.page = page;
    }

    @Override
    public void run() {
        FlyingBall.getInstance().hideRedDot();

        // A non-empty page navigates first, for example page "gift" becomes toPage('gift');
        // onShow() runs in either case.
        if (page != null && !page.equals("")) {
            mgr.callJs("toPage('" + page + "')");
        }

        mgr.callJs("onShow()");

        // A dialog that is already showing is reused, so repeated runs do not open a second one.
        if (mgr.userCenterDialog == null || !mgr.userCenterDialog.isShowing()) {
            mgr.userCenterDialog = new NewUserCenter(mgr.activity);
        }

        LdSdkManger.getInstance().hideFlowView(mgr.activity);
        mgr.userCenterDialog.setOnDismissListener(
                new UserCenterDismissListener(this));
    }
}
