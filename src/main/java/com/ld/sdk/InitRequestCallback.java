/*
 * Handles the result of SDK initialization. Analytics are started and the attempt is recorded for
 * every outcome. Code 1000 counts as success and starts reporting, user-center loading and host
 * setup. Any other code shows and returns an error text.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

class InitRequestCallback implements RequestListener {
    final SdkApiImpl apiImpl;
    final Activity activity;
    final int type;
    final InitCallBack initCallBack;

    InitRequestCallback(SdkApiImpl apiImpl, Activity act, int type, InitCallBack cb) {
        this.apiImpl = apiImpl;
        activity = act;
        this.type = type;
        initCallBack = cb;
    }

    @Override
    public void callback(int code, String s) {
        // Analytics run before the branch, so both outcomes are recorded. The error argument is
        // null only for code 1000.
        AnalyticsManager.getInstance().init(activity.getApplication());
        AnalyticsManager.getInstance().endRecord(apiImpl.mContext, type,
                code == 1000 ? null : s);

        if (code == 1000) {
            initCallBack.onSuccess();
            LdReportDataMgr.getInstance().init(activity.getApplication());
            UserAccountMgr.getInstance().scheduleUserCenterLoad();
            apiImpl.setHost();
        } else {
            // For example, code 500 with a null or empty message yields "error code = 500". A
            // non-empty message is used as it is.
            String errorMsg = (s == null || s.isEmpty()) ? "error code = " + code : s;
            LdToastUitl.ToastMessageLong(apiImpl.mContext, errorMsg);
            initCallBack.onFail(errorMsg);
        }

        // Cleared on both branches, after the callbacks, so another init can start once this
        // result is handled.
        apiImpl.isInitializing = false;
    }
}
