/*
 * Listens for the result of a real-name ID check and continues a pending payment with the
 * activity, session, pay info and callback captured at construction. Code 1 starts the payment,
 * code 2 shows a still-verifying toast, and any other code reports failure to the game.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.LdToastUitl;

class PayAfterVerifyListener implements VerifyIdCardListener {
	final SdkApiImpl service;
	final Activity activity;
	final Session session;
	final LdPayInfo payInfo;
	final PayCallback callback;

	PayAfterVerifyListener(SdkApiImpl service, Activity activity, Session session, LdPayInfo payInfo, PayCallback callback)
	{
		this.service = service;
		this.activity = activity;
		this.session = session;
		this.payInfo = payInfo;
		this.callback = callback;
	}

	@Override
	public void callback(int code, String desc, boolean canCancel) {
		if (code == 1) {//验证成功
			// Game, channel and sub-channel IDs are read from the account singleton when the
			// callback fires, not when the listener was built; the session supplies user name and
			// session ID.
			SdkApiImpl.doPay(activity,AccountApiImpl.getInstance().getGameId(), AccountApiImpl.getInstance().getChannelId(),
					AccountApiImpl.getInstance().getSunChannelId(),
					service.mAppSecret, session.userName, session.sessionId, payInfo, callback);
		}
		else if(code==2){
			LdToastUitl.ToastMessage(activity,"实名信息验证中，请稍后再试!");
		}
		else {
			callback.payFail("用户未实名认证");
		}
	}
}
