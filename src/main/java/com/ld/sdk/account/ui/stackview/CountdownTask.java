/*
 * Counts down a seconds value stored on the owning view, updating the hint text each second and
 * clicking the jump button when the count reaches zero.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;
import android.widget.TextView;

class CountdownTask implements Runnable {
	final OperateSuccessView owner;
	final View jumpButton;
	final TextView hintText;

	CountdownTask(OperateSuccessView owner, View jumpButton, TextView hintText) {
		this.owner = owner;
		this.jumpButton = jumpButton;
		this.hintText = hintText;
	}

	@Override
	public void run() {
		// The count is decremented before the zero check, so a start of 3 shows 2, then 1, then
		// clicks on the third run without reposting.
		owner.countdown -= 1;
		if (owner.countdown == 0) {
			jumpButton.performClick();
			return;
		}
		hintText.setText(owner.countdown + "秒后自动跳转到登录界面");
		hintText.postDelayed(this, 1000L);
	}
}
