/*
 * Gathers device and app helpers: a density-and-orientation check, a check for a fixed system
 * library file, a group-join intent, clipboard copies with a toast, and checks whether given
 * packages are installed.
 */
package com.ld.sdk.charge.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;

import java.io.File;

public class ScreenFitUtils {
    public static boolean isLandscape = false;
    private static int mDpi = 0;

    public static boolean isXhdpiAndLandscape(Context context) {
        // Density is read once and cached statically, so later contexts reuse the first value;
        // orientation is read on every call and also left in the public isLandscape field.
        if (mDpi == 0) {
            mDpi = context.getResources().getDisplayMetrics().densityDpi;
        }
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // 320 dpi is the platform's xhdpi bucket, so any xhdpi-or-denser screen in landscape
        // returns true.
        return mDpi >= 320 && isLandscape;
    }

    public static boolean isFileExists() {
        File file = new File("/system/lib/libldutils.so");
        return file.exists();
    }

    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        // The key is appended raw to the end of an already URL-encoded link.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // Any failure to start the activity, such as no handler for the scheme, is reported as
            // false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    public static void copyQQGroup(Activity context, String key) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null clipboard service is treated as impossible and raises AssertionError.
        if (cmb == null)
            throw new AssertionError();

        // The clip has no label; only the plain text of key is copied.
        ClipData clipData = ClipData.newPlainText(null, key);
        cmb.setPrimaryClip(clipData);
        ToastUtils.showToast(context, "QQ复制成功");
    }

    public static void copyUserName(Activity context, String key) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null)
            throw new AssertionError();

        ClipData clipData = ClipData.newPlainText(null, key);
        cmb.setPrimaryClip(clipData);
        ToastUtils.showToast(context, "成功复制用户名");
    }

    public static boolean isWeixinAvilible(Context context) {
        final String tag = "com.tencent.mm";
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which leaves
            // packageInfo null and the result false.
            packageInfo = packageManager.getPackageInfo(tag, 0);// 获取微信的包信息
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;//true为安装了微信 false为未安装微信
    }

    public static boolean isInstallAliPay(Context context) {
        final String tag = "com.eg.android.AlipayGphone";
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(tag, 0);// 获取支付宝的包信息
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;//true为安装了支付宝 false为未安装支付宝
    }
}
