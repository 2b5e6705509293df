/*
 * Encrypts and decrypts byte arrays with AES/ECB/PKCS5Padding, keyed straight from a password
 * string. Each call builds its own Cipher and returns null instead of throwing when setup or
 * processing fails.
 */
package com.brinonex.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description AES 加密工具类
 */
public class AesEncryptor {
    /**
     * The password's UTF-8 bytes become the key unchanged, so they must number 16, 24 or 32; ten
     * bytes make init throw InvalidKeyException, and the caller gets null.
     */
    private static SecretKey deriveKey(String password) throws NoSuchAlgorithmException {
        return new SecretKeySpec(password.getBytes(java.nio.charset.StandardCharsets.UTF_8), "AES");
    }

    public static byte[] encrypt(String password, byte[] pByte) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, deriveKey(password));
            //加密,输出byte数组
            return cipher.doFinal(pByte);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException |
                InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] decrypt(String password, byte[] pByte) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, deriveKey(password));
            // A wrong key or corrupted data usually fails the padding check with
            // BadPaddingException, so callers receive null.
            return cipher.doFinal(pByte);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException |
                InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
