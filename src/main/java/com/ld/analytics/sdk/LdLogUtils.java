/*
 * Debug logging under one fixed tag, printed only while LdAnalyticsSdkMgr reports that logging is
 * on.
 */
package com.ld.analytics.sdk;

import android.util.Log;

public class LdLogUtils {
    private static final String TAG = "LdAnalyticsSDK";

    public static void d(String msg) {
        if (LdAnalyticsSdkMgr.getInstance().isShowLog()) {
            Log.d(TAG, msg);
        }
    }
}
