/*
 * Enables the verification submit button only when the name input holds at least 2 characters and
 * the ID card input at least 15.
 */
package com.ld.sdk.account.ui.dlg;

import android.widget.Button;
import android.widget.EditText;

import com.ld.sdk.account.ui.stackview.weight.MyEditText;

class VerifyInputWatcher implements MyEditText.TextWatcherListener {
    final VerifyIdCardDialog owner;
    final Button submitButton;
    final MyEditText nameInput;
    final MyEditText cardInput;

    VerifyInputWatcher(VerifyIdCardDialog owner, Button submitButton, MyEditText nameInput, MyEditText cardInput) {
        this.owner = owner;
        this.submitButton = submitButton;
        this.nameInput = nameInput;
        this.cardInput = cardInput;
    }

    @Override
    public void afterTextChanged(EditText mEditText, String input, int position) {
        int nameLen = nameInput.getTextLength();
        int cardLen = cardInput.getTextLength();
        // The callback's arguments are ignored and both lengths are read fresh; for example name 2
        // and card 14 keeps the button disabled, and card 15 enables it.
        submitButton.setEnabled(nameLen >= 2 && cardLen >= 15);
    }
}
