/*
 * Handles the outcome of a charge request by mapping its result code to the game's PayCallback,
 * reporting successful purchases, and ending the analytics record for the request code. Result -4
 * starts an ID verification whose callback wraps this listener. Codes not matched below reach no
 * callback but are still recorded.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.charge.listener.PayListener;
import com.ld.sdk.charge.util.PaySPUtils;

class PayResultListener implements PayListener {

	final Activity activity;
	final String channelCode;
	final String cpCallbackInfo;
	final String cpCallbackUrl;
	final String ldOrderNo;
	final String signText;
	final String userName;
	final LdPayInfo payInfo;
	final PayCallback callback;
	final int requestCode;

	PayResultListener(Activity activity,
					  String channelCode,
					  String cpCallbackInfo,
					  String cpCallbackUrl,
					  String ldOrderNo,
					  String signText,
					  String userName,
					  LdPayInfo payInfo,
					  PayCallback callback,
					  int requestCode)
	{
		this.activity = activity;
		this.channelCode = channelCode;
		this.cpCallbackInfo = cpCallbackInfo;
		this.cpCallbackUrl = cpCallbackUrl;
		this.ldOrderNo = ldOrderNo;
		this.signText = signText;
		this.userName = userName;
		this.payInfo = payInfo;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	@Override
	public void callback(int result, String ldOrderNo, String amount, String cpOrderNo, String desc) {
		if (result == -4) { //待实名认证
			LdSdkManger.getInstance().verifyIdCard(activity, false,new RealNameVerifyCallback(this));
		}
		else if (result == 0)
		{
			// Refreshes the wallet view through a JavaScript call carrying the game order number
			// before the game is told.
			UserAccountMgr.getInstance().callJs("refreshLdWallet(" + cpOrderNo + ")");
			callback.paySuccess(ldOrderNo,amount,cpOrderNo);
		}
		else if(result==1 || result==1004)
		{
			callback.payFail(desc);
		}
		else if(result==2)
		{
			callback.payCancel();
		}
		else if (result == 3) {
			// Opens a page for the order, then reports it to the game as a cancel.
			UserAccountMgr.getInstance().openPage(cpOrderNo );
			callback.payCancel();
		}
		// Purchase reporting runs only on success and skips one channel code.
		if(result == 0&&!channelCode.equals("10086")){
			try {
				// Amount is divided by 100 and truncated, with a floor of 1: 4999 gives 49.99 then
				// 49, and 50 gives 0.5 then 1.
				float amountNum =Float.parseFloat(payInfo.amount)/100;
				int money = 1;
				if(!(amountNum<1)){
					money =(int)amountNum ;
				}
				String payWayName = "alipay";
				// A stored pay type of 1 labels the report weixinpay; any other value keeps
				// alipay.
				if(PaySPUtils.getData(activity)==1){
					payWayName = "weixinpay";
				}
				String payName = payInfo.productName;
				LdReportDataMgr.getInstance().setPurchase(payWayName,payName,amount,money);
			}catch (Exception ex)
			{ex.printStackTrace();}
		}
		// Only the first line of desc is recorded; success records null.
		int index = desc == null ? -1 : desc.indexOf("\n");
		if (index != -1) {
			desc = desc.substring(0,index);
		}
		// record
		AnalyticsManager.getInstance().endRecord(activity, requestCode, result==0 ? null : desc);
	}
}
