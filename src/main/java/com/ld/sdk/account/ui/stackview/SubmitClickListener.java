/*
 * Click listener that passes submission of the new password to the owning forget-password view.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final ForgetPasswordView owner;

	SubmitClickListener(ForgetPasswordView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.submitNewPassword();
	}
}
