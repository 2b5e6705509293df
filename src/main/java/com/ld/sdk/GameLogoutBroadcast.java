/*
 * Forwards each logout broadcast's code and desc to the account manager as a login result with no
 * session.
 */
package com.ld.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ld_exit_login：退出登录(2)、注销账号(4)，结果交给登录回调
 */
public class GameLogoutBroadcast extends BroadcastReceiver {

	final UserAccountMgr mgr;

	public GameLogoutBroadcast(UserAccountMgr mgr) {
		this.mgr = mgr;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// A broadcast without a code extra is reported as 2.
			mgr.notifyLoginResult(intent.getIntExtra("code", 2), intent.getStringExtra("desc"), null);
		}
	}
}
