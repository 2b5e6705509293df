/*
 * Runnable that shows the exit tips dialog for a given activity and exit callback. It lets the
 * call be posted to a handler instead of running inline.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.ExitCallBack;

class ExitTipsRunnable implements Runnable {
    final SdkApiImpl apiImpl;
    final Activity activity;
    final ExitCallBack exitCallBack;

    ExitTipsRunnable(SdkApiImpl apiImpl, Activity act, ExitCallBack cb) {
        this.apiImpl = apiImpl;
        activity = act;
        exitCallBack = cb;
    }

    @Override
    public void run() {
        apiImpl.showTipsDialog(activity, exitCallBack);
    }
}
