/*
 * Runnable that copies the given string to the system clipboard as a plain-text clip labelled
 * "text", getting the clipboard service through the context held by the NewUserCenterJs instance.
 */
package com.ld.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

class CopyToClipboardTask implements Runnable {
    final NewUserCenterJs js;
    final String info;

    CopyToClipboardTask(NewUserCenterJs js, String info) {
        this.js = js;
        this.info = info;
    }

    @Override
    public void run() {
        ClipboardManager cm = (ClipboardManager) js.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null, and in that case nothing is copied.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", info));
        }
    }
}
