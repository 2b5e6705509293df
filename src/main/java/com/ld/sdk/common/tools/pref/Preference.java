/*
 * Wraps one named SharedPreferences file with typed get and set helpers. The file is looked up
 * from the given Context on every call, and writes go through apply().
 */
package com.ld.sdk.common.tools.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences
 */
public class Preference {

    private final String mName;

    /**
     * Protected so that only subclasses choose the file name; the same name always reaches the
     * same shared file.
     */
    protected Preference(String name) {
        mName = name;
    }

    private SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app. Android caches the instance per name, so
        // repeating this lookup is cheap.
        return context.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public String getPrefString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public void setPrefString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // read sees the new value but a process crash may lose it.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public void setPrefBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key that was stored under another type throws ClassCastException, so each key must
     * keep one type.
     */
    public int getPrefInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public void setPrefInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
