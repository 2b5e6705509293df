/*
 * Receives the find-password request result, closes the dialog, lets the verify-code helper judge
 * the result, and passes it on to the login activity when the view was opened from login.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Dialog;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;

    /**
     * 接口请求回调
     */
class FindPasswordCallback implements RequestListener {
	final ForgetPasswordView owner;
	final Dialog dialog;

	FindPasswordCallback(ForgetPasswordView owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void callback(int code, String msg) {
		dialog.dismiss();
		// When the helper returns true, the hidden view is tagged with 10004 and clicked, so its
		// click listener can act on that tag.
		if (VerifyCodeHelper.handleLoginResult(owner.activity, code, msg)){
			if(owner.hiddenView != null){
				owner.hiddenView.setTag(Integer.valueOf(10004));
				owner.hiddenView.performClick();
			}
		}
		// This runs whatever the helper returned, so the login activity receives every code.
		if(owner.fromLogin){
			LoginActivityImpl.resultToActivity(owner.activity, code, msg);
		}
	}
}
