package com.ld.sdk.account.listener;

/**
 * Callback for a single image upload's state and message.
 */
public interface UploadImageListener {
    void callBack(int state, String msg);
}
