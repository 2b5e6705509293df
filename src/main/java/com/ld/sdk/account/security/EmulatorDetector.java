/*
 * Decides whether the app runs on an emulator by OR-ing several checks: the EmulatorChecks methods
 * plus two local ones, an ABI string test and a scan of /proc/cpuinfo. Evaluation stops at the
 * first check that returns true.
 */
package com.ld.sdk.account.security;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class EmulatorDetector {
    public static boolean isEmulator(Context context) {
        boolean emulator = false;
        try {
            // If a check throws before any check returns true, the exception is printed and false
            // is returned, even if a later check would have matched.
            emulator = EmulatorChecks.mPipes(context.getApplicationContext())
                    || hasX86Abi() || hasX86CpuInfo()
                    || EmulatorChecks.mFeatures() || EmulatorChecks.mModel()
                    || EmulatorChecks.mHardware() || EmulatorChecks.mFingerPrint()
                    || EmulatorChecks.mManufacturer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emulator;
    }

    //特征：abi中包含"x86"
    private static boolean hasX86Abi() {
        // A substring test, so "x86_64" also matches.
        return Build.CPU_ABI.contains("x86");
    }

    //特征：cpuinfo包含"intel"或"amd"
    public static boolean hasX86CpuInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")), 1000);
            do {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Lowercasing makes the match case-insensitive, so "GenuineIntel" counts; the
                // first matching line returns true at once.
                if (line.toLowerCase().contains("intel") || line.toLowerCase().contains("amd")) {
                    return true;
                }
            }
            while (true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        // Also reached when the file cannot be opened or read; errors from close are ignored.
        return false;
    }
}
