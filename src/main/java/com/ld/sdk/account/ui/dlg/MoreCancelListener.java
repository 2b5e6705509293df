/*
 * Handles the final refusal on the agreement dialog: it dismisses the dialog, closes the login
 * activity, and only then reports false to the dialog's callback.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

import com.ld.sdk.UserAccountMgr;

class MoreCancelListener implements View.OnClickListener {

	final EmpowerAgreementDialog dialog;
	
	MoreCancelListener(EmpowerAgreementDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		UserAccountMgr.getInstance().closeLoginActivity();
		dialog.empowerCallback.callback(false);
	}
}
