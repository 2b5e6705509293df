/*
 * Shows a success screen whose back link and jump button both carry tag 11 and the passed
 * listener, so either one leads to the same action. It also starts a countdown task one second
 * after setup.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.common.util.ResourceUtil;

public class OperateSuccessView extends BaseStackView {
	/**
	 * Countdown start value of 5. CountdownTask receives this view together with the jump button
	 * and hint text.
	 */
	int countdown = 5;

	public OperateSuccessView(Activity activity, View.OnClickListener listener) {
		super(activity, "ld_operate_success_layout");
		initViews(activity, listener);
	}

	public void initViews(Context context, final View.OnClickListener listener) {
		View backAccountView = ResourceUtil.findView(context, "account_back", contentView);
		backAccountView.setTag(Integer.valueOf(11));
		backAccountView.setOnClickListener(listener);

		final View jumpButton = ResourceUtil.findView(context, "jump_login_btn", contentView);
		jumpButton.setTag(Integer.valueOf(11));
		jumpButton.setOnClickListener(listener);

		final TextView hintText = (TextView)ResourceUtil.findView(context, "auto_jump_hint", contentView);
		hintText.postDelayed(new CountdownTask(this, jumpButton, hintText), 1000L);
	}
}
