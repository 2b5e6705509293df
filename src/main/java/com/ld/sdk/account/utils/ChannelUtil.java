/*
 * Reads a channel name from the app's own APK and caches it in a static field for the life of the
 * process.
 */
package com.ld.sdk.account.utils;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读取打包时写入 APK 的渠道：空文件 META-INF/ldchannel_渠道-子渠道
 */
public class ChannelUtil {

    private static final String PREFIX = "META-INF/ldchannel_";
    private static String sChannel;

    public static String getChannel(Context context) {
        if (sChannel != null) {
            return sChannel;
        }
        // This is set before the scan, so a scan that fails or finds nothing still caches the
        // empty result, and later calls return it without rescanning.
        sChannel = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    // Only the first matching entry counts: META-INF/ldchannel_abc-1 yields abc-1.
                    sChannel = name.substring(PREFIX.length());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The zip is closed on every path; errors from close are only printed.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sChannel;
    }
}
