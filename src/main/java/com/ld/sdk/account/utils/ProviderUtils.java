/*
 * Stores and reads the shared account list and a few device values through the app store's content
 * provider, using ContentResolver.call with a method name per operation. Every call first resolves
 * the authority with getLdStoreAuthority(Context), which throws unless the provider belongs to the
 * app store package; each public method catches that and returns its fallback (null, false, "" or
 * 0). The account list crosses the provider as AES-encrypted JSON. updateUserInfo and
 * deleteUserInfo read the list, change it and write it back whole, and share the class lock so
 * that calls in one process do not interleave.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.PublicUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用市场provider通信交互
 */
public class ProviderUtils {

    /**
     * Authority of the app store provider, used both to resolve the provider and to build the
     * content URI.
     */
    public final static String LD_STORE_PROVIDER_NAME = "com.android.flysilkworm.app.shared";
    /**
     * 应用市场包名，只与该包提供的 provider 通信
     */
    public final static String LD_STORE_PACKAGE_NAME = "com.android.flysilkworm";

    /**
     * provider操作标识
     */
    public static final String READ = "read";
    /**
     * Passed as the method name of ContentResolver.call; the encrypted account list goes in the
     * arg string.
     */
    public static final String WRITE = "write";
    /**
     * 应用市场是否存在
     */
    public final static String EXIST = "exist";
    /**
     * Serves both as the call method name and as the key of the value in the returned Bundle;
     * EINDEX follows the same pattern.
     */
    public final static String IMEI = "imei";
    public final static String EINDEX = "eindex";
    /**
     * 应用市场版本
     */
    public final static String VERSION = "version";
    /**
     * The same method name is used to save and to read the sid; only saving sends a Bundle of
     * extras.
     */
    public final static String SERVICE_SID = "service_sid";

    /**
     * 获取用户信息
     *
     * @param context
     * @return
     */
    public static List<PublicUserInfo> getUserInfo(Context context) {
        try {
            // The provider returns the list under "user_info" as an encrypted string; it is
            // decrypted with AesUtil before being parsed into accounts.
            Bundle bundle = context.getContentResolver().call(getLdStoreAuthority(context),
                    READ, null, null);
            if (bundle != null) {
                String userInfo = bundle.getString("user_info");
                if (!TextUtils.isEmpty(userInfo)) {
                    return AccountFileSystem.parserJson(new AesUtil().getDesString(userInfo));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null covers a missing provider, an empty reply and any parse or decrypt failure alike.
        return null;
    }

    /**
     * 更新用户信息文件
     *
     * @param context  上下文
     * @param userInfo 用户信息
     * @return 是否更新成功
     */
    public static synchronized boolean updateUserInfo(Context context, PublicUserInfo userInfo) {

        try {
            // A null list (no stored accounts or no provider) becomes empty, so the new account
            // becomes the only entry. If the provider is missing, the write call below throws and
            // false is returned.
            List<PublicUserInfo> list = getUserInfo(context);
            if (list == null) {
                list = new ArrayList<>();
            }
            List<PublicUserInfo> accounts = getNewAccountList(list, userInfo);
            String jsonString = AccountFileSystem.getInstance().toJson(accounts);
            String encString = new AesUtil().getEncString(jsonString);
            Bundle bundle = context.getContentResolver().call(getLdStoreAuthority(context),
                    WRITE, encString, null);
            // A null Bundle from the write call counts as failure.
            return bundle != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 去重后移除同名旧账号，并将新账号放到列表首位
     */
    public static List<PublicUserInfo> getNewAccountList(List<PublicUserInfo> accounts, PublicUserInfo account) {
        List<PublicUserInfo> newUserList = new ArrayList<>();
        if (accounts == null || accounts.size() == 0) { // 账号文件尚不存在时为 null
            newUserList.add(account);
            return newUserList;
        }

        //去重
        for (PublicUserInfo saveAccount : accounts) {
            // Keeps the first record for each username. Example: stored [a, b, a, c] with new
            // account b gives [a, b, c] here, then [a, c] after removal, then [b(new), a, c].
            if (!isInUserList(newUserList, saveAccount)) {
                newUserList.add(saveAccount);
            }
        }

        //移除与新账号同名的旧记录
        for (int i = 0; i < newUserList.size(); i++) {
            PublicUserInfo item = newUserList.get(i);
            if (account.username.equals(item.username)) {
                newUserList.remove(item);
                // After deduplication at most one record can match, so the loop stops at the
                // first.
                break;
            }
        }

        //将最新的账号添加到list第一位
        newUserList.add(0, account);
        return newUserList;
    }

    /**
     * 是否在用户列表里面
     *
     * @param accounts 文件的列表
     * @param user     传进来的用户
     * @return 返回是否true false
     */
    private static boolean isInUserList(List<PublicUserInfo> accounts, PublicUserInfo user) {
        for (PublicUserInfo account : accounts) {
            if (account.username.equals(user.username)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 删除用户信息
     *
     * @param context
     * @return 是否删除成功
     */
    public static synchronized boolean deleteUserInfo(Context context, String account) {
        try {
            List<PublicUserInfo> userInfos = getUserInfo(context);
            if (userInfos != null && !userInfos.isEmpty()) {
                for (int i = 0; i < userInfos.size(); i++) {
                    // Only the first entry with this username is removed; an absent account, or an
                    // empty or unreadable list, returns false without writing.
                    if (userInfos.get(i).username.equals(account)) {
                        userInfos.remove(i);
                        // The local database row is deleted before the write call, so it is gone
                        // even if that call then throws or returns null.
                        UserDataBase.getInstance(context).deleteByUserName(account);
                        String jsonString = AccountFileSystem.getInstance().toJson(userInfos);
                        String encString = new AesUtil().getEncString(jsonString);
                        Bundle b = context.getContentResolver().call(getLdStoreAuthority(context),
                                WRITE, encString, null);
                        return b != null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断应用市场是否存在
     *
     * @param context
     * @return boolean
     */
    public static boolean existLdAppStore(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(getLdStoreAuthority(context),
                    EXIST, "", null);
            // Any reply Bundle means the store exists; a foreign or missing authority throws, and
            // this returns false.
            return bundle != null;

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取imei
     *
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(getLdStoreAuthority(context),
                    IMEI, "", null);
            if (bundle != null) {
                // May still be null when the reply has no imei key; "" is returned only on failure
                // or no reply.
                return bundle.getString(IMEI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Uri getLdStoreAuthority() {
        return Uri.parse("content://" + LD_STORE_PROVIDER_NAME);
    }

    /**
     * 应用市场 provider 的地址；该 authority 不是由应用市场本身提供时（其他应用注册了同名 authority），按应用市场不存在处理
     */
    public static Uri getLdStoreAuthority(Context context) {
        // Flag 0 requests no extra provider details; only the owning package name is checked.
        ProviderInfo info = context.getPackageManager().resolveContentProvider(LD_STORE_PROVIDER_NAME, 0);
        if (info == null || !LD_STORE_PACKAGE_NAME.equals(info.packageName)) {
            throw new IllegalArgumentException("Unknown authority " + LD_STORE_PROVIDER_NAME);
        }
        return getLdStoreAuthority();
    }

    /**
     * Uses the given URI as is, without checking the authority; SpChannelUtil passes one already
     * checked by getLdStoreAuthority(Context). Sends this app's package name as the arg.
     */
    public static String getEindex(Context context,Uri ldAppStoreUri) {
        try {
            Bundle bundle = context.getContentResolver().call(ldAppStoreUri,
                    EINDEX, context.getPackageName(), null);
            if (bundle != null) {
                return bundle.getString(EINDEX);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取应用市场版本
     *
     * @param context
     * @return
     */
    public static int getLdStoreVersion(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(getLdStoreAuthority(context),
                    VERSION, context.getPackageName(), null);
            if (bundle != null) {
                // Bundle.getInt gives 0 when the key is absent, so 0 means both "no version" and
                // failure.
                return bundle.getInt(VERSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 保存后台推送sid
     * 转给应用市场保存
     *
     * @param context
     * @param sid
     */
    public static void saveServiceSid(Context context, String sid) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(SERVICE_SID, sid);
            // The reply is ignored, so callers cannot tell whether the provider stored the sid.
            context.getContentResolver().call(getLdStoreAuthority(context), SERVICE_SID, context.getPackageName(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过应用市场获取Sid
     *
     * @param context
     * @return
     */
    public static String getServiceSid(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(getLdStoreAuthority(context),
                    SERVICE_SID, context.getPackageName(), null);
            if (bundle != null)
                return bundle.getString(SERVICE_SID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
