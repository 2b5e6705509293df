/*
 * Two device helpers: one tests for a fixed system library file, and the other sets a system
 * property through reflection on the hidden SystemProperties class, printing and swallowing any
 * failure.
 */
package com.ld.analytics.sdk.util;

import java.io.File;
import java.lang.reflect.Method;

public class DeviceUtils {
    /**
     * 是否运行在雷电模拟器上
     */
    public static boolean isFileExists() {
        return new File("/system/lib/libldutils.so").exists();
    }

    public static void setSystemProperties(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            // set is static, so the receiver passed to invoke is ignored.
            set.invoke(c, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
