/*
 * Receiver that closes ApkInstallDialog when a broadcast arrives. The isShowing check means a
 * broadcast that arrives after the dialog has closed does nothing.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用安装完成后关闭安装弹框
 */
class InstallReceiver extends BroadcastReceiver {
    final ApkInstallDialog dialog;

    InstallReceiver(ApkInstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
