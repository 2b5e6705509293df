/*
 * Single-method hook that, when set, replaces the exit dialog's default download action.
 */
package com.ld.sdk.account.ui.dlg;

/**
 * 退出提示框中"下载"按钮的回调
 */
public interface DownloadCallback {
	void onDownload();
}
