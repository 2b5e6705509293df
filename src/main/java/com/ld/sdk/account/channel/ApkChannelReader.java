/*
 * Reads a channel string stored in the installed APK's signing block. It finds the
 * end-of-central-directory record and takes the central directory offset from it. It then checks
 * the signing block footer just before that offset and walks the ID-value pairs until it reaches
 * CHANNEL_ID, whose bytes it returns as UTF-8. A missing record, footer or ID gives an empty
 * string, and I/O errors go to the caller.
 */
package com.ld.sdk.account.channel;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 读取 APK 签名块（APK Signing Block）中 id 为 0x71777777 的渠道值："渠道-子渠道"（UTF-8）
 */
public class ApkChannelReader {

    private static final int CHANNEL_ID = 0x71777777;

    public static String readChannel(Context context) throws IOException {
        RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r");
        try {
            // 中央目录结尾记录（EOCD）在文件末尾，后面可能跟着最长 65535 字节的注释
            long length = apk.length();
            // 22 bytes of fixed record plus at most 65535 bytes of comment; a smaller file is read
            // whole.
            int tailSize = (int) Math.min(length, 0xffff + 22);
            ByteBuffer tail = read(apk, length - tailSize, tailSize);
            int eocd = -1;
            // Scans backward from the last offset where a 22-byte record fits, so the match
            // nearest the end wins.
            for (int i = tailSize - 22; i >= 0; i--) {
                if (tail.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return "";
            }
            // An unsigned 32-bit field at byte 16 of the record; the mask keeps offsets above 2 GB
            // positive.
            long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;
            // 签名块：size(8) | id-value 对 | size(8) | "APK Sig Block 42"
            ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
            // The 16-byte magic is compared as two little-endian longs; a mismatch means the APK
            // has no signing block there.
            if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                return "";
            }
            long blockSize = footer.getLong(0);
            // blockSize leaves out the leading size field, so the pairs start exactly at
            // centralDirOffset - blockSize, and the length stops 24 bytes short to skip the
            // trailing size and magic.
            ByteBuffer pairs = read(apk, centralDirOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                // Each pair's 8-byte length covers its 4-byte id and the value, so the value is
                // size - 4 bytes long.
                int size = (int) pairs.getLong();
                int id = pairs.getInt();
                if (id == CHANNEL_ID) {
                    byte[] value = new byte[size - 4];
                    pairs.get(value);
                    return new String(value, "UTF-8");
                }
                pairs.position(pairs.position() + size - 4);
            }
            return "";
        } finally {
            apk.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
