/*
 * Shows short or long toasts through one helper that ignores a null context and null or empty
 * messages.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

public class LdToastUitl {

    public static void ToastMessage(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void ToastMessageLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String message, int duration) {
        if (context == null || message == null || message.isEmpty()) {
            return;
        }
        // Using the application context keeps the toast from holding on to an Activity.
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }
}
