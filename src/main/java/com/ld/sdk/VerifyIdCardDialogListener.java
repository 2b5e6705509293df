/*
 * Callback handed to the login-activity launcher; once given an activity, it constructs a
 * VerifyIdCardDialog there with the stored listener and closeHidden flag.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.ui.dlg.VerifyIdCardDialog;

class VerifyIdCardDialogListener implements LoginActivityListener {

	final SdkApiImpl service;
	final VerifyIdCardListener listener;
	final boolean closeHidden;

	VerifyIdCardDialogListener(SdkApiImpl service, VerifyIdCardListener listener, boolean closeHidden)
	{
		this.service = service;
		this.listener = listener;
		this.closeHidden = closeHidden;
	}

	@Override
	public void listener(Activity activity) {
		new VerifyIdCardDialog(activity , listener, closeHidden);
	}
}
