/*
 * Click handler that does not close EmpowerAgreementDialog; it asks the dialog to show its confirm
 * content for the view and URL captured at construction.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

class CancelEmpowerListener implements View.OnClickListener {

	final EmpowerAgreementDialog dialog;
	final View view;
	final String url;

	CancelEmpowerListener(EmpowerAgreementDialog dialog, View view, String url) {
		this.dialog = dialog;
		this.view = view;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		dialog.showConfirmContent(view, url);
	}
}
