/*
 * Handles the update panel's cancel button. When the label is the forced-update exit text, it
 * closes the activity and reports result code 3 with that text. Otherwise it stores the declined
 * app code and forwards a tag-2 click to the shared listener.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.common.tools.pref.UserPreference;

class CancelClickListener implements View.OnClickListener {
	final AppUpdateView owner;
	final Activity activity;
	final View.OnClickListener listener;

	CancelClickListener(AppUpdateView owner, Activity activity, View.OnClickListener listener) {
		this.owner = owner;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		if (owner.cancelButton.getText().equals("退出游戏")) {
			activity.finish();
			UserAccountMgr.getInstance().notifyLoginResult(3, "退出游戏", null);
		}else{
			UserPreference.getUserPreference().setPrefInt(owner.context, "appCancelUpdateCode", AccountApiImpl.getInstance().getInitResult().appCode);
			// A throwaway view with tag 2 lets the shared listener receive a click just as it
			// would from a tagged layout button.
			View cancelView = new View(activity);
			cancelView.setTag(Integer.valueOf(2));
			cancelView.setOnClickListener(listener);
			cancelView.performClick();
		}
	}
}
