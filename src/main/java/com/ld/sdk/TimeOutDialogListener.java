/*
 * Once the login activity is available, builds a LogoutNoticeDialog on it from the task's flag and
 * message and stores it in the service's mTimeOutDialog field.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.LogoutNoticeDialog;

class TimeOutDialogListener implements LoginActivityListener{

	final ShowDialogTask task;

	TimeOutDialogListener(ShowDialogTask task) {
		this.task = task;
	}

	@Override
	public void listener(Activity activity) {
		task.service.mTimeOutDialog = new LogoutNoticeDialog(
				activity,
				task.flag,
				task.message);
	}
}
