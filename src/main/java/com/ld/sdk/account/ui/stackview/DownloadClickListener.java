/*
 * Handles the update view's main button by branching on its current label: it installs the
 * downloaded APK, starts the download, or opens a support page.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.DownloadMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.common.util.DeviceUtil;

    /**
     * 下载按钮
     */
class DownloadClickListener implements  View.OnClickListener {
	final AppUpdateView owner;
	final Activity activity;
	final InitResult result;

	DownloadClickListener(AppUpdateView owner, Activity activity, InitResult result) {
		this.owner = owner;
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void onClick(View view) {
		String buttonText = owner.downloadButton.getText().toString();
		// Install needs an exact label match, while the later branches match by substring, so any
		// label that contains the word selects them.
		if (buttonText.equals("安装")) {
			DeviceUtil.installApk(owner.context, owner.apkPath);
		}else if (buttonText.contains("更新")) {
			owner.downloadButton.setText("更新");
			DownloadMgr.getInstance().onDownload(activity, result.appDownloadUrl, owner.downloadListener);
			// INVISIBLE hides the button row but keeps its space, and the progress row is shown in
			// its place while the download runs.
			owner.buttonLayout.setVisibility(View.INVISIBLE);
			owner.progressLayout.setVisibility(View.VISIBLE);
			owner.updateTitle.setText("更新中，请稍后");
		}else if (buttonText.contains("联系客服")) {
			InitResult initResult = AccountApiImpl.getInstance().getInitResult();
			// Uses a fixed support address when there is no init result or it has no feedback URL.
			if(initResult != null && initResult.feedbackUrl != null){
				DeviceUtil.openUrl(owner.context,  "2", initResult.feedbackUrl);
			}else{
				DeviceUtil.openUrl(owner.context, "2", "https://www.support.example/");
			}
		}
	}
}
