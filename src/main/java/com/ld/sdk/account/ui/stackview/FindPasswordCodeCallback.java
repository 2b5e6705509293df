/*
 * Closes the progress dialog on every reply. On code 1000 it shows the message and starts the
 * countdown on the view's get-code text; otherwise it only shows the message.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;

    /**
     * 接口请求回调
     */
class FindPasswordCodeCallback implements RequestListener {
	final ForgetPasswordView owner;
	final Dialog dialog;
	final Activity activity;

	FindPasswordCodeCallback(ForgetPasswordView owner, Dialog dialog, Activity activity) {
		this.owner = owner;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void callback(int code, String msg) {
		dialog.dismiss();
		if(code == 1000){
			VerifyCodeHelper.showToastAndCountdown(activity, msg, owner.getCodeText);
		}else{
			VerifyCodeHelper.showToast(activity, msg);
		}
	}
}
