/*
 * Click listener that asks the owning forget-password view to request a verification code for its
 * activity.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class GetCodeClickListener implements View.OnClickListener {
	final ForgetPasswordView owner;

	GetCodeClickListener(ForgetPasswordView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.requestVerifyCode(owner.activity);
	}
}
