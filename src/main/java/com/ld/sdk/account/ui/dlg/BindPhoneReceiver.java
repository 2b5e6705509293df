/*
 * One-shot receiver: on its first broadcast it unregisters itself, clears the dialog's reference
 * to it and shows the dialog again.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 绑定手机完成后重新显示截图提示框
 */
class BindPhoneReceiver extends BroadcastReceiver {
	final ScreenshotTipsDialog dialog;

	BindPhoneReceiver(ScreenshotTipsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		dialog.context.unregisterReceiver(this);
		dialog.receiver = null;
		dialog.show();
	}
}
