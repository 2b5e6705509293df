/*
 * Checks and requests the storage and phone-state runtime permissions, treating devices below
 * Android M as already granted.
 */
package com.ld.sdk.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
    /* 存储权限请求码，结果在 LoginActivityImpl.onRequestPermissionsResult 中处理 */
    public static final int REQUEST_STORAGE = 90;
    /* 读取手机状态权限请求码 */
    public static final int REQUEST_PHONE_STATE = 88;

    public static boolean hasPermission(Context context, String permission) {
        // Before M, permissions are granted at install time, and Context.checkSelfPermission does
        // not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否已有存储权限
     */
    public static boolean checkPermission(Activity activity) {
        // Both read and write must be granted; holding only one returns false.
        return hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 申请存储权限
     */
    public static void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is asynchronous: the result arrives later in the Activity's
            // onRequestPermissionsResult with this request code. Below M nothing is requested and
            // no callback comes.
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    /**
     * 申请读取手机状态权限
     */
    public static void requestPhoneState(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
        }
    }
}
