/*
 * Submit handler of the ID-card dialog. It reads the name and the card number, shows an
 * in-progress label and sends both to AccountApiImpl.verifyIdCard. It holds the dialog, the
 * button, the callback and the activity so VerifyIdCardResultListener can reach them through it
 * when the reply arrives.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;

class VerifySubmitClickListener implements View.OnClickListener {
    final VerifyIdCardDialog owner;
    final MyEditText nameInput;
    final MyEditText cardInput;
    final Button submitButton;
    final VerifyIdCardListener listener;
    final Activity activity;

    VerifySubmitClickListener(VerifyIdCardDialog owner, MyEditText nameInput, MyEditText cardInput, Button submitButton, VerifyIdCardListener listener, Activity activity) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.cardInput = cardInput;
        this.submitButton = submitButton;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountInfo info = new AccountInfo();
        info.realName = nameInput.getTextContent();
        info.card = cardInput.getTextContent();
        // This label stays until the result listener's callback resets it.
        submitButton.setText("验证中..");
        AccountApiImpl.getInstance().verifyIdCard(info, new VerifyIdCardResultListener(this, info));
    }
}
