/*
 * Callback that receives the login activity, builds a PushNoticeDialog on it and shows the push
 * event held by its PushMsgTask.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.PushNoticeDialog;

class ShowPushMsgDialogListener implements LoginActivityListener {
    final PushMsgTask task;

    ShowPushMsgDialogListener(PushMsgTask task) {
        this.task = task;
    }

    @Override
    public void listener(Activity ac) {
        new PushNoticeDialog(ac).showNotice(task.pushEvent);
    }
}
