/*
 * Lazily loads /system/build.prop into a static Properties object and answers key lookups from it.
 */
package com.ld.sdk.account.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 从模拟器的 /system/build.prop 读取模拟器信息，读不到返回空字符串
 */
public class FileUtil {

    private static Properties sBuildProp;

    public static String getCmid(Context context) {
        return getBuildProp("ro.product.cmid");
    }

    /**
     * 模拟器版本
     */
    public static String getMnqVersion(Context context) {
        return getBuildProp("ro.mnq.version");
    }

    /**
     * The method is synchronized, so concurrent first callers trigger a single load.
     */
    private static synchronized String getBuildProp(String key) {
        if (sBuildProp == null) {
            // The object is assigned before loading. A failed read therefore leaves it empty, and
            // later calls return empty strings without trying again.
            sBuildProp = new Properties();
            InputStream in = null;
            try {
                in = new FileInputStream("/system/build.prop");
                sBuildProp.load(in);
            } catch (Exception e) {
                Logger.d("read build.prop failed: " + e.getMessage());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing key yields an empty string rather than null.
        return sBuildProp.getProperty(key, "");
    }
}
