/*
 * Runnable that asks the account manager for the login activity, then shows the stored push event
 * in a notice dialog through ShowPushMsgDialogListener.
 */
package com.ld.sdk;

import com.brinonex.net.service.event.PushMsgEvent;

class PushMsgTask implements Runnable {
    final PushMsgListener listener;
    /**
     * ShowPushMsgDialogListener reads this to fill the notice dialog.
     */
    final PushMsgEvent pushEvent;

    PushMsgTask(PushMsgListener listener, PushMsgEvent pushMsgEvent) {
        this.listener = listener;
        pushEvent = pushMsgEvent;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().showLoginActivity(new ShowPushMsgDialogListener(this));
    }
}
