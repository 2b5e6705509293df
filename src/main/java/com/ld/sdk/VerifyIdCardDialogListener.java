package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.ui.dlg.VerifyIdCardDialog;

class VerifyIdCardDialogListener implements LoginActivityListener {

	final SdkApiImpl service;
	final VerifyIdCardListener listener;
	final boolean cancel;

	VerifyIdCardDialogListener(SdkApiImpl service, VerifyIdCardListener listener, boolean cancel)
	{
		this.service = service;
		this.listener = listener;
		this.cancel = cancel;
	}

	@Override
	public void listener(Activity activity) {
		new VerifyIdCardDialog(activity , listener, cancel);
	}
}
