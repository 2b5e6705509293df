/*
 * Debug logging helpers with a default tag. String.valueOf makes a null message log as the text
 * null.
 */
package com.ld.sdk.account.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "ldsdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
