/*
 * Utility class that inherits resource lookup from PlugResManger and adds an environment check and
 * Base64 image decoding.
 */
package com.ld.sdk.account.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ld.sdk.charge.util.ScreenFitUtils;
import com.ld.sdk.common.util.PlugResManger;

/**
 * 按名称取资源（见 PlugResManger），以及模拟器判断、base64 图片
 */
public class LdUtils extends PlugResManger {

    /**
     * 是否运行在雷电模拟器上
     */
    public static boolean isLdPlayer() {
        // Delegates entirely to ScreenFitUtils.isFileExists.
        return ScreenFitUtils.isFileExists();
    }

    /**
     * base64 字符串（可带 data:image/...;base64, 前缀）转图片
     */
    public static Bitmap stringToBitmap(String str) {
        try {
            // Decodes the text after the first comma, so "data:image/png;base64,iVBO..." is
            // decoded from iVBO. With no comma, indexOf returns -1 and +1 gives 0, so the whole
            // string is decoded.
            byte[] bytes = Base64.decode(str.substring(str.indexOf(',') + 1), Base64.DEFAULT);
            // The method returns null on bad Base64 or null input, and decodeByteArray also
            // returns null for bytes that are not an image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
