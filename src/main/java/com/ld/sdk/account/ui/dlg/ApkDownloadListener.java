/*
 * Receives download events for the update APK and passes them to ApkInstallDialog: progress moves
 * its progress view, and a saved path starts installation. A null path or a download error shows a
 * toast instead, and every finish dismisses the dialog.
 */
package com.ld.sdk.account.ui.dlg;

import com.ld.sdk.account.api.UpdateDownloadListener;
import com.ld.sdk.common.util.LdToastUitl;

class ApkDownloadListener implements UpdateDownloadListener {
    final ApkInstallDialog dialog;
    ApkDownloadListener(ApkInstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void progress(int progress, long originSize, long totalSize) {
        dialog.progressView.setCurrentNum(progress);
    }

    @Override
    public void complete(String saveFilePath) {
        if (saveFilePath != null) {
            // The path is stored on the dialog before installApk reads it back.
            dialog.apkPath = saveFilePath;
            dialog.installApk(dialog.apkPath);
            dialog.dismiss();
        } else {
            LdToastUitl.ToastMessage(dialog.getContext(), "安装出错");
            dialog.dismiss();
        }
    }

    @Override
    public void error() {
        LdToastUitl.ToastMessage(dialog.getContext(), "下载出错");
        dialog.dismiss();
    }
}
