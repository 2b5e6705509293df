/*
 * Cancel button handler for ScreenshotTipsDialog: it dismisses the dialog first, then calls the
 * dialog's optional cancel listener with the same view.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ScreenshotTipsDialog dialog;

	CancelClickListener(ScreenshotTipsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.cancelListener != null) {
			dialog.cancelListener.onClick(v);
		}
	}
}
