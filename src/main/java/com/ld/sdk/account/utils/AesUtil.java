/*
 * String encryption helpers. getEncString encrypts UTF-8 text and Base64-encodes the result, and
 * getDesString reverses that; both use doFinal with the same class constant as the key. Both
 * return null on any failure instead of throwing.
 */
package com.ld.sdk.account.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地账号文件、数据库密码、渠道文件的加解密
 * AES/ECB/PKCS5Padding，固定 16 位密钥，密文为 Base64
 */
public class AesUtil {

    private static final String KEY = "ld_sdk_account_k";

    /**
     * A null plain throws inside the try, so the method returns null.
     */
    public String getEncString(String plain) {
        try {
            return Base64.encodeToString(doFinal(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The input must be NO_WRAP Base64 produced by getEncString. Bad padding or data encrypted
     * with another key makes doFinal throw, and the method returns null.
     */
    public String getDesString(String cipherText) {
        try {
            return new String(doFinal(Cipher.DECRYPT_MODE, Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new Cipher is created on every call, so the two methods share no cipher state.
     */
    private byte[] doFinal(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }
}
