/*
 * Reads a whole assets file into a UTF-8 string. Any failure, such as a missing file, is logged
 * and yields an empty string, so callers cannot tell a failed read from an empty file.
 */
package com.norriria.usrcck.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetsUtils {
    /**
     * 读取 assets 下的文本文件
     *
     * @return 文件内容，读取失败时为空字符串
     */
    public static String readAssetsString(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // All bytes are collected before decoding, so a multi-byte character split across 1 KB
            // chunks still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("AssetsUtils", "read " + fileName + " error: " + e);
            return "";
        }
    }
}
