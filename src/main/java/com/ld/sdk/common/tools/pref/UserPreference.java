/*
 * Provides two lazily created, process-wide Preference instances backed by separate files: one for
 * device data and one for user data.
 */
package com.ld.sdk.common.tools.pref;

/**
 * 设备信息（与账号无关）和用户信息两份配置
 */
public class UserPreference extends Preference {

    private static UserPreference sDevicePreference;
    private static UserPreference sUserPreference;

    private UserPreference(String name) {
        super(name);
    }

    /**
     * synchronized so that concurrent first calls create only one instance; later calls return
     * that same instance.
     */
    public static synchronized UserPreference getDevicePreference() {
        if (sDevicePreference == null) {
            sDevicePreference = new UserPreference("ld_device_preference");
        }
        return sDevicePreference;
    }

    public static synchronized UserPreference getUserPreference() {
        if (sUserPreference == null) {
            sUserPreference = new UserPreference("ld_user_preference");
        }
        return sUserPreference;
    }
}
