/*
 * Thin static wrappers over android.util.Log: the one-argument i logs under the fixed tag, and the
 * others use the tag the caller passes.
 */
package com.norriria.usrcck.units;

import android.util.Log;

public class BstLog {
    private static final String TAG = "norriria";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
