/*
 * Click handler for the bind-phone tip in ScreenshotTipsDialog: it registers the dialog's receiver
 * for the bind result before passing the click on to the caller's listener.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;
import android.view.View;

class BindPhoneClickListener implements View.OnClickListener {
	final ScreenshotTipsDialog dialog;
	final Activity activity;
	final View.OnClickListener tipClickListener;

	BindPhoneClickListener(ScreenshotTipsDialog dialog, Activity activity, View.OnClickListener tipClickListener) {
		this.dialog = dialog;
		this.activity = activity;
		this.tipClickListener = tipClickListener;
	}

	@Override
	public void onClick(View v) {
		// 先隐藏弹框并等待绑定结果广播，再跳转绑定手机
		dialog.registerBindReceiver();
		// The caller's listener is optional; when it is null, only the receiver is registered.
		if (tipClickListener != null) {
			tipClickListener.onClick(v);
		}
	}
}
