/*
 * Stores and reads one int under a fixed key in a private preferences file.
 */
package com.ld.sdk.charge.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PaySPUtils {
    public static final String PAY_CONFIG_NAME = "ld_pay_config";
    public static final String PAY_WAY_NAME = "ld_pay_default_way";

    public static void saveData(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PAY_CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(PAY_WAY_NAME, value);
        // apply writes to disk asynchronously, while the in-memory value is visible to getData at
        // once.
        edit.apply();
    }

    public static int getData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PAY_CONFIG_NAME, Context.MODE_PRIVATE);
        // Returns -1 when nothing has been saved.
        return preferences.getInt(PAY_WAY_NAME, -1);
    }
}
