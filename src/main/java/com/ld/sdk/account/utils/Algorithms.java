/*
 * Hash and encryption helpers: md5 returns the lowercase hex digest of UTF-8 bytes, and encrypt
 * derives an AES key from the MD5 digest of a passphrase.
 */
package com.ld.sdk.account.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 摘要与加密
 */
public class Algorithms {

    /**
     * 小写十六进制 md5，参数为空时返回 null
     */
    public static String md5(String str) {
        return str == null ? null : md5(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            // A failure while creating the digest returns null, which matches the result for a
            // null input string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a signed byte into 0–255 so that %02x prints two digits: byte -1
                // becomes ff and 5 becomes 05. The 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * AES/ECB/PKCS5Padding 加密，密钥为 key 的 md5 摘要（16 字节），结果 Base64
     */
    public static String encrypt(String plain, String key) throws Exception {
        // Unlike md5(), this method throws. A null key or a null plain raises NullPointerException
        // to the caller.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
