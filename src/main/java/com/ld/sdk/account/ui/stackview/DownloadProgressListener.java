/*
 * Relays download callbacks into the update panel's fields. Progress updates the bar and text, an
 * error shows the buttons again, and completion relabels the button to install and starts
 * installing the file.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

import com.ld.sdk.account.api.UpdateDownloadListener;
import com.ld.sdk.common.util.DeviceUtil;
import com.ld.sdk.common.util.LdToastUitl;

class DownloadProgressListener implements UpdateDownloadListener {
	final AppUpdateView owner;

	DownloadProgressListener(AppUpdateView owner) {
		this.owner = owner;
	}

	@Override
	public void complete(String completePath) {
		owner.buttonLayout.setVisibility(View.VISIBLE);
		owner.progressLayout.setVisibility(View.GONE);
		owner.downloadButton.setText("安装");
		owner.updateTitle.setText("下载完成，等待安装");
		if (completePath != null) {
			owner.apkPath = completePath;
			DeviceUtil.installApk(owner.context, owner.apkPath);
		} else {
			LdToastUitl.ToastMessage(owner.context, "安装出错");
		}
	}

	@Override
	public void error() {
		// The first four failures offer a retry; the fifth and any later ones, counted across
		// calls, switch to contacting support.
		owner.errorCount += 1;
		owner.buttonLayout.setVisibility(View.VISIBLE);
		if (owner.errorCount < 5) {
			owner.progressText.setText("下载出错");
			owner.downloadButton.setText("重新更新");
		}else{
			owner.progressText.setText("更新失败，请联系客服");
			owner.downloadButton.setText("联系客服");
		}
	}

	@Override
	public void progress(int percent, long currentLength, long totalDataLength) {
		owner.progressBar.setCurrentNum(percent);
		if (DeviceUtil.isEmpty(owner.fileSizeText)){
			// Integer division truncates, so 52,428,800 bytes gives "50M" and anything under
			// 1,048,576 bytes gives "0M".
			owner.fileSizeText = (totalDataLength / 1024L / 1024L + "M");
			owner.updateDesc.setText("下载文件大小" + owner.fileSizeText);
		}
		owner.progressText.setText("更新包下载中...（" + currentLength / 1024L / 1024L + "MB/" + totalDataLength / 1024L / 1024L + "MB)");
	}
}
