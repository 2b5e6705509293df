/*
 * Receives the broadcast that carries a QQ or WeChat authorization result and turns it into either
 * a login or an account bind. The "resultData" extra is parsed with Gson into QQWXLoginInfo. Login
 * goes through UserAccountMgr and binding goes through AccountApiImpl. The receiver is single-use:
 * after an intent is handled without an exception, it asks its WXQQLoginMgr to unregister it, so
 * startLogin must register a fresh one before the next authorization.
 */
package com.ld.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.QQWXLoginInfo;

public class QqWxBindBroadcast extends BroadcastReceiver {

	final WXQQLoginMgr loginMgr;

	public QqWxBindBroadcast(WXQQLoginMgr loginMgr) {
		this.loginMgr = loginMgr;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent != null) {
				String resultData = intent.getStringExtra("resultData");
				// A missing or empty payload skips both login and bind, but control still reaches
				// the unregister call.
				if (resultData != null && !resultData.equals("")) {
					QQWXLoginInfo qqWXLoginInfo = new Gson().fromJson(resultData, QQWXLoginInfo.class);
					boolean isLogin = intent.getBooleanExtra("isLogin", false);
					// A missing "isLogin" extra defaults to false, which means the bind path.
					if (isLogin) {
						UserAccountMgr.getInstance().loginWithQqWx(qqWXLoginInfo, loginMgr.loginRecordId);
					} else {
						QqWxBindCallback bindCallback = new QqWxBindCallback(this, context);
						// Any login type other than "qq" is bound as WeChat.
						if (qqWXLoginInfo.loginType.equals("qq")) {
							AccountApiImpl.getInstance().bindQQ(qqWXLoginInfo.openId, qqWXLoginInfo.nickName, qqWXLoginInfo.portraitUrl, bindCallback);
						} else {
							AccountApiImpl.getInstance().bindWX(qqWXLoginInfo.openId, qqWXLoginInfo.appId, bindCallback);
						}
					}
				}
			}
			loginMgr.unregisterBindReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
