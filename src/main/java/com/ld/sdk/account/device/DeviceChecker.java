/*
 * Device check whose answer comes entirely from LdUtils.isLdPlayer.
 */
package com.ld.sdk.account.device;

import android.content.Context;

import com.ld.sdk.account.utils.LdUtils;

/**
 * 是否雷电模拟器设备
 */
public class DeviceChecker {

    public static boolean check(Context context) {
        return LdUtils.isLdPlayer();
    }
}
