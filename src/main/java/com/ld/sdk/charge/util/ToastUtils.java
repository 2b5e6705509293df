/*
 * Shows a short toast for an activity, doing nothing when the activity is null or finishing.
 */
package com.ld.sdk.charge.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Activity context, String msg) {
        if (context == null || context.isFinishing()) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
