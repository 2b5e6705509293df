/*
 * Download button handler for TipsDialog: it uses the caller's DownloadCallback when one is set,
 * otherwise it launches a fixed activity of another app, and it dismisses the dialog in both
 * cases.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.View;

class DownloadClickListener implements View.OnClickListener {
	final TipsDialog dialog;

	DownloadClickListener(TipsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.downloadCallback != null) {
			dialog.downloadCallback.onDownload();
		} else {
			// 打开雷电游戏中心领取礼包
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.android.flysilkworm", "com.android.flysilkworm.app.activity.FrameworkActivity"));
			// Starting an activity from a context that is not an activity requires NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// If the target app is absent, startActivity throws; the error is only logged and the
			// dialog still closes.
			try {
				dialog.getContext().startActivity(intent);
			} catch (Exception e) {
				Log.e("TipsDialog", "open game center: " + e.getMessage());
			}
		}
		dialog.dismiss();
	}
}
