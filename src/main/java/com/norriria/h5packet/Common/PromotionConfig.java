/*
 * Reads a promotion channel ID and alliance tag from the name of a marker entry packed into the
 * app's own installed package. readBstFile opens the file at the application's sourceDir as a zip.
 * It returns the first entry name containing "META-INF/bst_" that splits into at least three
 * underscore-separated pieces, or "" when no entry matches or reading fails. get_promotion_info
 * splits that name again and copies the third and fourth pieces. Otherwise the PromotionInfo keeps
 * the values given to its constructor.
 */
package com.norriria.h5packet.Common;

import android.content.Context;

import com.norriria.h5packet.Model.PromotionInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PromotionConfig {
    /**
     * 获取bst包信息
     */
    public static PromotionInfo get_promotion_info(Context context) {
        PromotionInfo promotionInfo = new PromotionInfo("0","0");
        String bstFile = readBstFile(context);
        if(bstFile != "") {
            // For an entry named "META-INF/bst_a_12_x" the pieces are "META-INF/bst", "a", "12",
            // "x", so promotion_id becomes "12" and alliance becomes "x".
            String[] parts = bstFile.split("_");
            if((parts.length >= 3)) {
                //获取渠道ID
                promotionInfo.promotion_id = parts[2];
            }
            if((parts.length >= 4)) {
                //获取联盟标识
                promotionInfo.alliance = parts[3];
            }
        }
        return promotionInfo;
    }

    /**
     * 在安装包中查找META-INF下的bst文件
     *
     * @param context 上下文
     * @return bst文件名，找不到时为空字符串
     */
    private static String readBstFile(Context context) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<?> entries = zipFile.entries();
            ZipEntry entry = null;
            while (entries.hasMoreElements()) {
                entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.contains("META-INF/bst_")) {
                    String[] parts = entryName.split("_");
                    if((parts.length >= 3)) {
                        // The first match in zip enumeration order wins, and the finally block
                        // still closes the zip on this early return.
                        return entryName;
                    }
                }
            }

        } catch (IOException e) {
            // A read failure is only logged and leads to the empty result below.
            e.printStackTrace();
        }finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
