/*
 * Hands the login activity to a listener. It reuses the current one if it is still alive.
 * Otherwise it starts a new one in its own task and posts a retry runnable.
 */
package com.ld.sdk;

import android.content.Context;
import android.content.Intent;

import com.ld.sdk.account.api.LoginActivityListener;

class LoginActivityLaunchRunnable implements Runnable {
    final UserAccountMgr mgr;
    final LoginActivityListener listener;

    LoginActivityLaunchRunnable(UserAccountMgr mgr, LoginActivityListener listener) {
        this.mgr = mgr;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Incremented on every run, whether the activity is reused or a launch is attempted.
        mgr.closeCount++;

        // A non-null activity that is finishing is treated as gone, and a fresh one is launched.
        if (mgr.loginActivity != null && !mgr.loginActivity.isFinishing()) {
            listener.listener(mgr.loginActivity);
            return;
        }

        try {
            Context ctx = mgr.activity.getApplication();
            Intent intent = new Intent(ctx, LoginActivity.class);
            intent.putExtra("pageId", LoginActivityImpl.OPERATE_CREATE_ACTIVITY);
            intent.putExtra("url", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);

            // The new activity is not yet available here, so the retry runnable is posted to the
            // handler to pick it up.
            LoginActivityRetryRunnable retry = new LoginActivityRetryRunnable(this);
            mgr.getHandler().post(retry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
