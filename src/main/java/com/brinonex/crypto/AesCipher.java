/*
 * Decrypts bytes with AES in ECB mode and PKCS5 padding; a key that is not 16, 24 or 32 bytes, or
 * bad padding, makes the call throw.
 */
package com.brinonex.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 会话密钥解密：AES/ECB/PKCS5Padding，密钥为 16/24/32 字节
 */
public class AesCipher {
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
