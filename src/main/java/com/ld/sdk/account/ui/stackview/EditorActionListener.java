/*
 * Editor-action listener for the forget-password view that returns false for every action, so no
 * action is consumed and the editor's default handling still runs.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

    /**
     *软键盘监听事件
     */
class EditorActionListener implements TextView.OnEditorActionListener {
	final ForgetPasswordView owner;

	EditorActionListener(ForgetPasswordView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}
}
