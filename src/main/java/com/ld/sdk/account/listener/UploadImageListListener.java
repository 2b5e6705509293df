package com.ld.sdk.account.listener;

import java.util.List;

/**
 * Callback for a multi-image upload, with state, message and resulting URLs.
 */
public interface UploadImageListListener {
    void callBack(int state, String msg, List<String> urls);
}
