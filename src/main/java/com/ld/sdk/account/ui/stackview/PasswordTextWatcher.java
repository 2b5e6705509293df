/*
 * After each edit, enables the submit button only while the phone field has at least 11
 * characters, the password at least 8 and the code at least 4.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.EditText;

import com.ld.sdk.account.ui.stackview.weight.MyEditText;

    /**
     * 输入监听事件
     */
class PasswordTextWatcher implements MyEditText.TextWatcherListener {
	final ForgetPasswordView owner;

	PasswordTextWatcher(ForgetPasswordView owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(EditText editText, String text, int count) {
		// For example, a 10-character phone keeps the button disabled however long the other
		// fields are.
		owner.submitButton.setEnabled((owner.phoneEdit.getTextLength() >= 11) && (owner.passwordEdit.getTextLength() >= 8) && (owner.codeEdit.getTextLength() >= 4));
	}
}
