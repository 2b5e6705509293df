/*
 * Keeps a map of channel values as AES-encrypted JSON in a file under external storage.
 * setSpChannel adds a key only when the file does not already hold it, so the first value written
 * wins. getSpChannel reads the file when Utils.checkPermission allows; otherwise, outside the app
 * store's own package, it returns the eindex string from the app store provider. read and
 * parseJson turn the file into a map; toJsonString and write do the reverse.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.ld.sdk.account.api.ApiConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 外置渠道工具类
 * 无存储权限时，其他app下才要走eindex
 */
public class SpChannelUtil {

    public static void setSpChannel(String key, String value) {
        try {
            // 获取SDcard状态
            String state = Environment.getExternalStorageState();
            // 判断SD卡是否存在，并且是可用的
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                return;
            }
            //如果存在就获取里面的内容
            String path = Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getChannelFile();
            Map<String, String> channel;
            // read gives null for a missing file and "" for an empty one; "" then fails in
            // parseJson and yields null.
            String fromSdcard = read(path);
            if (fromSdcard == null) {
                channel = new HashMap<>();
            } else {
                channel = parseJson(fromSdcard);
            }
            //文件为空或无法解析时重新写入
            if (channel == null) {
                // An unreadable or empty file is replaced by a map holding only the new key.
                channel = new HashMap<>();
            }
            //如果里面没有要保存的渠道信息，就保存
            if (!channel.containsKey(key)) {
                channel.put(key, value);
                write(toJsonString(channel), path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSpChannel(Context context, String key) {
        try {
            // 获取SDcard状态
            String state = Environment.getExternalStorageState();
            // 判断SD卡是否存在，并且是可用的
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                return null;
            }
            // 有存储权限时直接读取外置文件
            if (Utils.checkPermission(context)) {
                String path = Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getChannelFile();
                Map<String, String> channel;
                // read may return null, which parseJson turns into null, so a missing file falls
                // through to null.
                channel = parseJson(read(path));
                if (channel != null && channel.containsKey(key)) {
                    return channel.get(key);
                }
            } else if (!context.getPackageName().equals(ProviderUtils.LD_STORE_PACKAGE_NAME)) {//其他包的渠道走eindex
                // Throws when the app store provider is absent or foreign; the catch below turns
                // that into null. The eindex reply does not depend on key.
                Uri ldAppStoreUri = ProviderUtils.getLdStoreAuthority(context);
                return ProviderUtils.getEindex(context, ldAppStoreUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取文件时parse成map
     *
     * @param json String
     * @return Map<String, String>
     */
    private static Map<String, String> parseJson(final String json) {
        if (json == null) {
            return null;
        }
        try {
            Map<String, String> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // getString turns non-string values, such as numbers, into their text form.
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * map转json
     *
     * @param map Map<String, String>
     * @return String
     */
    private static String toJsonString(final Map<String, String> map) {
        String jsonStr;
        try {
            JSONObject json = new JSONObject(map);
            jsonStr = json.toString();
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    private static void write(String msg, String fileName) {
        try {
            File file = new File(fileName);
            // Keeps everything up to and including the last '/', e.g. "/sdcard/x/ch.txt" gives
            // "/sdcard/x/", so parent folders can be created first.
            String path = fileName.substring(0, fileName.lastIndexOf("/") + 1);
            File create_file = new File(path);

            if (!create_file.exists() || !create_file.isDirectory()) {
                create_file.mkdirs();
            }

            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }
            // Opened with append false, so the whole file is replaced by the newly encrypted map.
            FileWriter fw = new FileWriter(file, false);
            fw.write(new AesUtil().getEncString(msg));
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String read(String fileName) {

        //查找指定的文件是否存在
        try {
            StringBuffer sb = new StringBuffer();
            File file = new File(fileName);
            //如果文件存在
            if (file.exists() && file.isFile()) {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String fileContent;
                // Lines are joined without separators, so the encrypted text must be readable
                // without its line breaks.
                while ((fileContent = br.readLine()) != null) {
                    sb.append(fileContent);
                }
                br.close();
                String desString = sb.toString();
                if (!TextUtils.isEmpty(desString)) {
                    return new AesUtil().getDesString(desString);
                }
                // Only an empty file reaches here, returning "" rather than decrypting.
                return desString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
