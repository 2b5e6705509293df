/*
 * Runnable that opens the login activity, handing it a listener that builds the logout notice
 * dialog from this task's flag and message.
 */
package com.ld.sdk;

/**
 * 显示提示框任务
 */
class ShowDialogTask implements Runnable {

	final SdkApiImpl service;
	final boolean flag;
	final String message;

	ShowDialogTask(SdkApiImpl service, boolean flag, String message)
	{
		this.service = service;
		this.flag = flag;
		this.message = message;
	}

	@Override
	public void run() {
		UserAccountMgr.getInstance().showLoginActivity(new TimeOutDialogListener(this));
	}
}
