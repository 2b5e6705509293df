/*
 * Dialog close listener that reports a payment failure, passing the description captured at
 * construction to the pay callback once the dialog closes.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.ui.dlg.OnDialogCloseListener;

class PayFailDialogListener implements OnDialogCloseListener {

	final PayCallback mCallback;
	final String desc;

	PayFailDialogListener(PayCallback mCallback, String desc) {
		this.mCallback = mCallback;
		this.desc = desc;
	}

	@Override
	public void onClose() {
		mCallback.payFail(desc);
	}
}
