/*
 * Forwards each show-user-center broadcast to UserAccountMgr.openPage, along with the intent's
 * "page" extra.
 */
package com.ld.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShowUserCenterBroadcast extends BroadcastReceiver {

	final UserAccountMgr mgr;

	public ShowUserCenterBroadcast(UserAccountMgr mgr) {
		this.mgr = mgr;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String page = "";
		if (intent != null) {
			// This is null when the extra is absent; the empty default survives only for a null
			// intent.
			page = intent.getStringExtra("page");
		}

		mgr.openPage(page);
	}
}
