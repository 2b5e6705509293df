/*
 * Handles the second-stage confirm button on the agreement dialog; like the first confirm button,
 * it accepts the agreement through onAgree.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

class MoreConfirmListener implements View.OnClickListener {

	final EmpowerAgreementDialog dialog;
	final View view;
	
	MoreConfirmListener(EmpowerAgreementDialog dialog, View view) {
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		dialog.onAgree(view);
	}
}
