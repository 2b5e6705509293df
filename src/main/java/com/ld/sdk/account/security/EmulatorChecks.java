/*
 * Static heuristics that each test one emulator sign, either qemu device files or a Build field;
 * each returns true on a match and leaves combining the results to callers.
 */
package com.ld.sdk.account.security;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 模拟器特征检查
 */
class EmulatorChecks {

    //特征：存在 qemu 管道
    static boolean mPipes(Context context) {
        return new File("/dev/socket/qemud").exists() || new File("/dev/qemu_pipe").exists();
    }

    //特征：产品名为 sdk 或模拟器
    static boolean mFeatures() {
        // contains matches substrings, so any product name with "sdk" anywhere in it counts.
        return Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("emulator") || Build.PRODUCT.contains("vbox");
    }

    static boolean mModel() {
        return Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    static boolean mHardware() {
        // Hardware uses exact matches for two names but a substring match for the third.
        return Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu") || Build.HARDWARE.contains("vbox");
    }

    static boolean mFingerPrint() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown");
    }

    static boolean mManufacturer() {
        return Build.MANUFACTURER.contains("Genymotion");
    }
}
