/*
 * Unrelated static helpers for system properties, storage permission, file names and sizes,
 * timestamps, Chinese-text detection and tap debouncing. The only shared state is the last click
 * time.
 */
package com.ld.sdk.account.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

    private static long lastClickTime;

    /**
     * 读取系统属性，读不到返回空字符串
     */
    public static String getProperty(Context context, String key) {
        try {
            // Reaches the hidden SystemProperties.get(key, default) by reflection; any exception
            // yields an empty string.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 是否有外置存储读写权限
     */
    public static boolean checkPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 文件后缀（带点），没有时返回空字符串
     */
    public static String getFileSuffix(String path) {
        int index = path == null ? -1 : path.lastIndexOf('.');
        // Example: "a/b.txt" gives ".txt", while "a.b/c" gives "" because its last dot comes
        // before the last slash. null also gives "".
        if (index < 0 || index < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(index);
    }

    public static String getDateTimeFromMillisecond() {
        // Yields 17 digits, from year through milliseconds, with no separators.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    public static long getFileSizeByPath(String path) {
        return new File(path).length();
    }

    public static boolean isChinese(String str) {
        // Uses find, not matches, so it is true if any single character lies in the range; for
        // example, "abc中" is true.
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * 当前时间戳（毫秒）
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 500 毫秒内的重复点击
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Every call moves the reference time, so for taps 400 ms apart the first returns false
        // and each later one returns true.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }
}
