/*
 * Static helpers read and write typed values in one private SharedPreferences file named
 * device_shared_preferences, looked up again on every call through getPreferences. Each setter
 * opens an editor, puts one value and calls commit, which writes synchronously before returning.
 * Getters return a fixed default for an absent key: 0, false, -1 or the empty string. Only the
 * string helpers check for a null preferences object, so they skip the write or return "" when the
 * context is null.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    public static final String FLYING_BALL_INDEX_X = "flying_ball_index_x";

    public static final String FLYING_BALL_INDEX_Y = "flying_ball_index_y";

    public static final String SHOW_BIND_PHONE = "_showBindPhone";

    /**
     * Returns null only for a null context. The int, long and boolean helpers call methods on the
     * result directly, so they need a non-null context.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("device_shared_preferences", Context.MODE_PRIVATE);
    }

    public static void setIntValue(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setLongValue(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLongValue(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }

    public static void setSecureStringValue(Context context, String key, String value) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * putBoolean takes a primitive, so the Boolean is auto-unboxed and a null value throws
     * NullPointerException before anything is stored.
     */
    public static void setBooleanValue(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Opens the same file directly rather than through getPreferences and sets
     * saveServiceAgreement to true. Unlike the other helpers, it needs an instance and a non-null
     * context.
     */
    public void save(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("device_shared_preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("saveServiceAgreement", true);
        editor.commit();
    }

    public static Boolean getBooleanValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static int getIntValue(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    /**
     * Defaults to -1 instead of 0, so a caller can tell an unset key (-1) from a stored 0.
     */
    public static int getIntValueDefaultValue(Context context, String key) {
        return getPreferences(context).getInt(key, -1);
    }

    public static String getSecureStringValue(Context context, String key) {
        // A null context yields "" here without touching storage. With a context, getPreferences
        // runs twice, and both calls look up the same file.
        if (getPreferences(context) == null) {
            return "";
        }
        return getPreferences(context).getString(key, "");
    }

    public static String getStringValue(Context context, String key) {
        // Same null guard as getSecureStringValue. An absent key also returns "", so callers
        // cannot tell it apart from a stored empty string.
        if (getPreferences(context) == null) {
            return "";
        }
        return getPreferences(context).getString(key, "");
    }
}
