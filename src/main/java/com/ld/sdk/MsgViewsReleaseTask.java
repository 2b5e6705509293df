/*
 * Runnable that asks the shared UserAccountMgr to release its message views.
 */
package com.ld.sdk;

class MsgViewsReleaseTask implements Runnable {

	final NewMsgJs msgJs;

	MsgViewsReleaseTask(NewMsgJs msgJs)
	{
		this.msgJs = msgJs;
	}

	@Override
	public void run() {
		UserAccountMgr.getInstance().releaseMsgViews();
	}
}
