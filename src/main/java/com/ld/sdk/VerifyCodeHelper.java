/*
 * Static helpers for verification-code screens and login results. startCountdown disables a send
 * button and drives CountdownRunnable through one shared counter. The other methods show toasts
 * only for non-null messages and forward results to the login activity.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ld.sdk.common.util.LdToastUitl;

public class VerifyCodeHelper {
    /**
     * One static counter for all views, so two countdowns running at once would both decrement it
     * and interfere.
     */
    static int countdownSeconds = 60;

    public static void showToast(Context context, String message) {
        if (message != null) {
            LdToastUitl.ToastMessage(context, message);
        }
    }

    public static void showToastAndCountdown(Context context, String message, TextView view) {
        showToast(context, message);
        startCountdown(view);
    }

    public static void startCountdown(TextView view) {
        // Resets to 60 before the first tick, restarting any countdown already under way. The view
        // stays unclickable until CountdownRunnable restores it.
        countdownSeconds = 60;
        view.setTextColor(Color.parseColor("#a9aba9"));
        view.setClickable(false);
        view.setText("已发送 (" + countdownSeconds + "s)");
        view.postDelayed(new CountdownRunnable(view), 1000L);
    }

    public static void finishActivity(Activity activity, String message) {
        activity.finish();
    }

    /**
     * Returns true only for code 1000; any other code toasts the message, if not null, and returns
     * false.
     */
    public static boolean handleLoginResult(Activity activity, int code, String message) {
        if (code != 1000) {
            showToast(activity, message);
            return false;
        }
        return true;
    }

    public static void showActivityToast(Activity activity, String message) {
        showToast(activity, message);
    }

    /**
     * Always returns true, after toasting the message and sending the code and message back to the
     * login activity.
     */
    public static boolean toastAndResultToActivity(Activity activity, int code, String message) {
        showToast(activity, message);
        LoginActivityImpl.resultToActivity(activity, code, message);
        return true;
    }
}
