/*
 * Turns each pair of hex digits into one byte, so 2n digits yield n bytes.
 */
package com.brinonex.crypto;

/**
 * hex 字符串 -> 字节
 */
public class ByteConverter {
    public static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
