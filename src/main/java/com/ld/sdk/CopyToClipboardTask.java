package com.ld.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;

class CopyToClipboardTask implements Runnable {
    final NewUserCenterJs js;
    final String info;

    CopyToClipboardTask(NewUserCenterJs js, String info) {
        this.js = js;
        this.info = info;
    }

    @Override
    public void run() {
        ClipboardManager cm = (ClipboardManager) js.mContext.getSystemService("clipboard");
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", info));
        }
    }
}
