/*
 * Collects device identifiers and build facts for the account SDK, caching most of them in static
 * fields so each is worked out once per process. getDeviceInfo joins an IMEI-like id, the
 * URL-encoded maker and model, and a machine id into one comma-separated string. getImei,
 * getMachineId, getOaid and getAndroidId fall back on one another, ending at an Android ID that is
 * kept in a device preference or made as a random UUID. Reads through TelephonyManager depend on a
 * stored permission flag that is always false from Android Q on. The MAC helpers look for the
 * wlan0 interface and otherwise use the interface of the first non-loopback IPv4 address.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ld.sdk.account.device.DeviceChecker;
import com.ld.sdk.account.utils.FileUtil;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.account.utils.Utils;
import com.ld.sdk.common.tools.pref.UserPreference;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Static caches shared by every caller. A getter re-resolves its value only while it is null,
     * or for some getters empty or "0".
     */
    private static String machineId;
    private static String openId;
    private static String deviceId;
    private static String deviceInfo;
    private static int versionCode;
    private static String mnqVersion;
    private static String androidId;
    /**
     * -1 means the check has not yet succeeded; getLdStoreFlag stores 1 or 0 here.
     */
    private static int ldStoreFlag = -1;
    private static String oaid;

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(Context context) {
        // Rebuilt only while the cache is null or empty. getImei and getMachineId cache their own
        // results, so later calls return the same string. A model "AB 12" is written as "AB+12" by
        // encode.
        if (deviceInfo == null || deviceInfo.equals("")) {
            deviceInfo = getImei(context) + "," + encode(getManufacturer()) + "," + encode(getModel()) + "," + getMachineId(context);
        }
        return deviceInfo;
    }


    /**
     * The caller must pass a non-null string, since only UnsupportedEncodingException is caught.
     * UTF-8 URL encoding turns a space into "+" and each non-ASCII byte into a %XX escape.
     */
    public static String encode(String str) {
        String ret = "";
        try {
            ret = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            //ASCII编码
            StringBuilder sb = new StringBuilder();
            int len = str.length();
            for (int i = 0; i < len; i++) {
                char c = str.charAt(i);
                if (c > 0x1f && c < 0x7f) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            ret = sb.toString();

        }
        return ret;
    }

    /**
     * 获取 Oaid
     */
    public static String getOaid() {
        // Resolved once and then cached. The Context comes from the AccountMgr singleton, so that
        // must be set up first. Order: machine id (which can itself fall back to getImei), then
        // the telephony device id if the flag allows, then the "oaid" key in the "SpUtil"
        // preferences, then the Android ID. Null, "" and "0" count as missing at each step. An
        // exception is printed and leaves whatever oaid held at that point.
        if (oaid == null || oaid.equals("")) {
            try {
                Context mContext = AccountMgr.getInstance().getContext();
                oaid = getMachineId(mContext);
                if (hasPhoneStatePermission(mContext) && (oaid == null || oaid.equals("") || oaid.equals("0"))) {
                    TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    oaid = manager.getDeviceId();
                }
                if (oaid == null || oaid.equals("") || oaid.equals("0")) {
                    SharedPreferences preferences = mContext.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
                    oaid = preferences.getString("oaid", "");
                }
                if (oaid == null || oaid.equals("") || oaid.equals("0")) {
                    oaid = getAndroidId(mContext);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oaid;
    }


    public static String getGameId() {
        return AccountMgr.getInstance().getGameId();
    }

    /**
     * 获取IMEI
     */
    public static String getImei(Context context) {
        // A cached "0" or "" is treated as unresolved and retried. The order differs from getOaid:
        // app-store provider, then the "SpUtil" oaid preference, then telephony, then the Android
        // ID. Any exception jumps straight to the Android ID. The result is never null.
        if (deviceId == null || deviceId.equals("") || deviceId.equals("0")) {
            try {
                // The provider is queried only when existLdAppStore reports the store present.
                if (ProviderUtils.existLdAppStore(context)) {
                    deviceId = ProviderUtils.getImei(context);
                }
                if (deviceId == null || deviceId.equals("") || deviceId.equals("0")) {
                    SharedPreferences preferences = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
                    deviceId = preferences.getString("oaid", "");
                }
                if (hasPhoneStatePermission(context) && (deviceId == null || deviceId.equals("") || deviceId.equals("0"))) {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = manager.getDeviceId();
                }
                if (deviceId == null || deviceId.equals("") || deviceId.equals("0")) {
                    deviceId = getAndroidId(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                deviceId = getAndroidId(context);
            }
        }
        return deviceId != null ? deviceId : "";
    }

    //判断是否包含获取 imei 权限
    public static boolean hasPhoneStatePermission(Context context) {
        // From API 29 on this returns false whatever is stored, so the telephony branches are
        // skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }
        // Below API 29 it reads the "phone_state_permission" device preference, defaulting to
        // false. This method does not check the runtime permission itself.
        return UserPreference.getDevicePreference().getPrefBoolean(context, "phone_state_permission", false);
    }


    public static String getModel() {
        String strModel = "";
        try {
            strModel = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strModel;
    }

    public static String getManufacturer() {
        String manufacturer = "";
        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manufacturer;
    }

    public static String getSdkVersion() {
        String strSdkVersion = "";
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Concatenation turns SDK_INT, e.g. 28, into the string "28".
            strSdkVersion += sdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strSdkVersion;
    }


    public static String getOsVersion() {
        String strOSVersion = "";
        try {
            strOSVersion = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strOSVersion;
    }


    public static String getReleaseVersion() {
        String strReleaseVersion = "";
        try {
            strReleaseVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strReleaseVersion;
    }

    public static String getOpenId(Context context) {
        // Cached once non-null, so the "100" fallback is kept for the rest of the process.
        if (openId == null) {
            try {
                //优先获取 ro.product.copenid
                openId = Utils.getProperty(context, "ro.product.copenid");
                if (openId == null || openId.equals("")) {
                    openId = Utils.getProperty(context, "phone.openid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (openId == null || openId.equals("")) {
                openId = "100";
            }
        }
        return openId;
    }


    public static String getMachineId(Context context) {
        // Same property pattern as getOpenId, with getImei as the last fallback. getImei never
        // calls back into this method, so the fallback cannot recurse. A "" from getImei is
        // non-null and is cached too.
        if (machineId == null) {
            try {
                //优先获取 ro.product.cmid
                machineId = Utils.getProperty(context, "ro.product.cmid");
                if (machineId == null || machineId.equals("")) {
                    machineId = Utils.getProperty(context, "phone.mechineid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (machineId == null || machineId.equals("")) {
                machineId = getImei(context);
            }
        }
        return machineId;
    }

    /**
     * 获取Android ID
     */
    public static String getAndroidId(Context context) {
        try {
            // Sources in order: the in-memory value, the "AndroidId" device preference, then the
            // system ANDROID_ID setting.
            if (androidId != null && !androidId.equals("")) {
                return androidId;
            } else {
                androidId = UserPreference.getDevicePreference().getPrefString(context, "AndroidId", "");
                if (androidId.equals("")) {
                    androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                // A missing or "0" id becomes a random UUID with dashes removed (32 hex chars).
                if (androidId == null || androidId.equals("") || androidId.equals("0")) {
                    androidId = UUID.randomUUID().toString().replace("-", "");
                }
                // Written back each time it is resolved, so a generated id survives restarts. ""
                // is returned only when an exception occurs.
                UserPreference.getDevicePreference().setPrefString(context, "AndroidId", androidId);
                return androidId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    public static int getLdStoreFlag(Context context) {
        if (ldStoreFlag == -1) {
            try {
                // If the check throws, the flag stays -1 and the check runs again on the next
                // call.
                ldStoreFlag = DeviceChecker.check(context) ? 1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ldStoreFlag;
    }

    /**
     * Not cached. Reads "ro.product.index" then "phone.index", returning "0" when neither is set
     * or on error.
     */
    public static String getIndex(Context context) {
        try {
            String index = Utils.getProperty(context, "ro.product.index");
            if (index == null || index.equals("")) {
                index = Utils.getProperty(context, "phone.index");
            }
            if (index != null && !index.equals("")) {
                return index;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String getCmid(Context context) {
        String cmid = "";
        try {
            cmid = FileUtil.getCmid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Not cached. A null or empty cmid falls back to the OS release string.
        return cmid == null || cmid.equals("") ? getOsVersion() : cmid;
    }

    public static String getMnqVersion() {
        try {
            // Cached only when non-null, so a null from FileUtil is retried on the next call.
            if (mnqVersion == null) {
                Context mContext = AccountMgr.getInstance().getContext();
                mnqVersion = FileUtil.getMnqVersion(mContext);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mnqVersion;
    }

    public static String getVersionCode() {
        try {
            Context mContext = AccountMgr.getInstance().getContext();
            // Read on every call. On NameNotFoundException, the last stored value (initially 0) is
            // returned as a string.
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "" + versionCode;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses the current orientation's pixels, e.g. "1080x1920".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context context) {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                // Only the interface named wlan0 is used. If it has no hardware address, it is
                // skipped and the fallback below applies.
                if ("wlan0".equals(networkInterface.getName())) {
                    byte[] bs = networkInterface.getHardwareAddress();
                    if (bs == null || bs.length == 0) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : bs) {
                        // Each byte becomes two uppercase hex digits plus ":". The trailing colon
                        // is then removed, e.g. "02:00:00:00:00:00".
                        sb.append(String.format("%02X:", b));
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    String macAddress = sb.toString();
                    // 系统返回占位 MAC 时改用出厂 MAC
                    if (macAddress.contains("02:00:00:00:00")) {
                        // The replacement can be "" when the factory lookup fails.
                        macAddress = getFactoryMacAddress(context);
                    }
                    return macAddress;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when there is no usable wlan0 or on SocketException. This path can return null.
        return getMacFromInetAddress();
    }

    /**
     * Finds the first non-loopback IPv4 address, looks up its interface, and joins its hardware
     * bytes as colon-separated hex. Any failure, such as no address, no interface or no hardware
     * address, is swallowed and yields null.
     */
    private static String getMacFromInetAddress() {
        String mac = null;
        try {
            InetAddress inetAddress = getLocalInetAddress();
            NetworkInterface network = NetworkInterface.getByInetAddress(inetAddress);
            byte[] macs = network.getHardwareAddress();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < macs.length; i++) {
                if (i != 0) {
                    buf.append(':');
                }
                String s = Integer.toHexString(macs[i] & 0xFF);
                // 0 + s is string concatenation, padding one-digit hex: 0x0a gives "a", then "0a",
                // upper-cased to "0A".
                buf.append(s.length() == 1 ? 0 + s : s);
            }
            mac = buf.toString().toUpperCase();
        } catch (Exception e) {
        }
        return mac;
    }

    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//遍历所有的网络接口
                NetworkInterface ni = en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到每一个网络接口绑定的所有ip
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // Addresses that are loopback or contain ':' (IPv6) are rejected and ip is
                    // reset to null. A non-null ip after the inner loop therefore means a match.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    private static String getFactoryMacAddress(Context context) {
        // 通过反射读取出厂 MAC 地址
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                Method getFactoryMacAddresses = WifiManager.class.getDeclaredMethod("getFactoryMacAddresses");
                List<String> factoryMacAddress = (List<String>) getFactoryMacAddresses.invoke(wifiManager);
                if (!factoryMacAddress.isEmpty()) {
                    return factoryMacAddress.get(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }


    /**
     * 获取手机SIM卡信息
     */
    public static Map<String, String> getSimInfo(Context context) {
        // The map can hold "simCountry", "operator" and "imei". "operator" is set only for the
        // four listed operator codes. "imei" is set only when the permission flag allows. An
        // exception silently returns what was added so far.
        Map<String, String> simMap = new HashMap<>();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            String countryIso = telephonyManager.getSimCountryIso();
            simMap.put("simCountry", countryIso);
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002")) {
                    simMap.put("operator", "中国移动");
                } else if (operator.equals("46001")) {
                    simMap.put("operator", "中国联通");
                } else if (operator.equals("46003")) {
                    simMap.put("operator", "中国电信");
                }
            }
            if (hasPhoneStatePermission(context)) {
                simMap.put("imei", telephonyManager.getDeviceId());
            }
        } catch (Exception e) {
        }
        return simMap;
    }


}
