/*
 * Loads the ld-sdk native library when the class initializes and exposes its encrypt, encrypt5 and
 * init functions.
 */
package com.ld.sdk.account;

public class LDNative {

    static {
        // Load failure is only printed, so a later native call would throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("ld-sdk");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static native String encrypt(String channel);

    public static native String encrypt5(String channel, String seed, String token, String ts, String debug);

    public static native boolean init(String channel);
}
