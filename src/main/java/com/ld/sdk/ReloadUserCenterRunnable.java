/*
 * Runnable that refreshes the manager's user-center web view: it reloads the current page, or
 * loads the configured user-center URL when no URL is set yet.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.ApiConfig;

class ReloadUserCenterRunnable implements Runnable {
    final UserAccountMgr mgr;

    ReloadUserCenterRunnable(UserAccountMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void run() {
        String currentUrl = mgr.userCenterWebView.getUrl();
        if (currentUrl == null || currentUrl.isEmpty()) {
            String userCenterUrl = ApiConfig.getInstance().getUserCenterUrl();
            mgr.userCenterWebView.loadUrl(userCenterUrl);
        } else {
            mgr.userCenterWebView.reload();
        }
    }
}
