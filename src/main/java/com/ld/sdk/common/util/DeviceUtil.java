/*
 * Collects helpers for input checks, masking of ID and phone numbers, file-size formatting, and
 * launching external activities. The only shared state is the last accepted click time, used to
 * throttle taps.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.v4.FileProvider;

import java.io.File;
import java.util.Locale;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    /* 雷电圈(应用商店)包名 */
    private static final String STORE_PACKAGE = "com.ld.phonestore";
    /**
     * Static, so the one-second throttle applies across every caller in the process.
     */
    private static long lastClickTime;

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNumeric(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, unlike the \d in containsDigit,
            // which matches only 0-9.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean containsDigit(String text) {
        // matches() must cover the whole string, hence the .* on both sides.
        return text != null && text.matches(".*\\d.*");
    }

    public static boolean containsLetter(String text) {
        return text != null && text.matches(".*[a-zA-Z].*");
    }

    /**
     * 密码8-16个字符，必须包含数字和字母
     */
    public static boolean isPasswordInvalid(String password) {
        // For example, "abc12345" has 8 chars, a digit and a letter, so it returns false (valid);
        // "12345678" has no letter and returns true.
        return password == null || password.length() < 8 || password.length() > 16
                || !containsDigit(password) || !containsLetter(password);
    }

    /**
     * 防止重复点击，两次点击间隔需大于1秒
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // A rejected tap does not move lastClickTime, so the one-second window counts from the
        // last accepted click. Because the field starts at 0, the first call is accepted.
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isPad(Context context) {
        // Both the large and the xlarge size classes count as a pad.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 身份证号中间部分打码
     */
    public static String maskIdCard(String idCard) {
        if (idCard == null || idCard.length() < 8) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
        // Keeps 4 chars at each end: an 18-char ID gives 4 chars, 10 stars and 4 chars, while an
        // 8-char ID gets no stars.
        for (int i = 4; i < idCard.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(idCard.length() - 4)).toString();
    }

    /**
     * 手机号中间四位打码
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // "13812345678" becomes "138****5678"; longer input keeps everything from index 7 on.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 从身份证号取出生日期 yyyy-MM-dd
     */
    public static String getBirthday(String idCard) {
        if (idCard == null || idCard.length() < 14) {
            return "";
        }
        // Takes chars 6-9, 10-11 and 12-13 as year, month and day, so "xxxxxx19900307xxxx" gives
        // "1990-03-07". The digits are not checked.
        return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // 1536 gives "1.5KB". Locale.US keeps the decimal point as "." whatever the device
            // locale.
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
    }

    /**
     * 已安装应用的版本号，未安装返回0
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // A package that is not installed throws NameNotFoundException, which is caught below
            // and returned as 0.
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getStoreVersionCode(Context context) {
        // The int version code is widened to long.
        return getVersionCode(context, STORE_PACKAGE);
    }

    /**
     * 打开链接
     *
     * @param type "1" 用户中心页面，其它用浏览器打开
     */
    public static void openUrl(Context context, String type, String url) {
        if (isEmpty(url)) {
            return;
        }
        if ("1".equals(type)) {
            // Type "1" hands the URL to the in-SDK page instead of an external app.
            UserAccountMgr.getInstance().openPage(url);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is required because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If no app can open the URL, the failure ends here and is only logged.
            Log.e(TAG, "openUrl: " + e.getMessage());
        }
    }

    public static void installApk(Context context, String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".ldsdk.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "installApk: " + e.getMessage());
        }
    }
}
