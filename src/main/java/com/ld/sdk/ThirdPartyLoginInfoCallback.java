/*
 * Handles the plugin info result fetched before a third-party login and decides how to proceed. It
 * points the held intent at the store app's login activity and checks whether that activity
 * resolves. If it does not, the result goes to the manager's dispatchLoginResult. If it does, the
 * store login activity is launched, unless a forced update is required and the installed version
 * is below the required one; then an update dialog is shown through the login activity. A null
 * result only shows a failure toast.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.common.util.DeviceUtil;
import com.ld.sdk.common.util.LdToastUitl;

class ThirdPartyLoginInfoCallback implements RequestCallback {
    final WXQQLoginMgr mgr;
    final Intent intent;
    final Activity activity;

    ThirdPartyLoginInfoCallback(WXQQLoginMgr mgr, Intent intent, Activity activity) {
        this.mgr = mgr;
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public void callback(Object result) {
        // The cast assumes the request always delivers an LDQInfoResult; any other type throws
        // ClassCastException.
        handleInfoResult((LDQInfoResult) result);
    }

    public void handleInfoResult(LDQInfoResult info) {
        if (info != null) {
            // This sets the target on the caller's intent object, so the same intent is what
            // launchLoginActivity later starts.
            intent.setClassName("com.ld.phonestore",
                    "com.android.accountmanager.LoginActivity");
            boolean installed = activity.getPackageManager().resolveActivity(intent, 0) != null;

            if (!installed) {
                mgr.dispatchLoginResult(info);
            } else if (info.forceUpdate) {
                long version = DeviceUtil.getStoreVersionCode(activity);
                // A version of 0 is let through rather than blocked. For example, with
                // version_code 120, an installed version of 0 or 130 launches, while 110 shows the
                // update dialog.
                if (version == 0 || version >= info.version_code) {
                    mgr.launchLoginActivity(intent);
                } else {
                    UserAccountMgr.getInstance().showLoginActivity(
                            new StoreUpdateDialogListener(this));
                }
            } else {
                mgr.launchLoginActivity(intent);
            }
        } else {
            LdToastUitl.ToastMessage(activity, "获取第三方登录插件信息失败！");
        }
    }
}
