/*
 * Dialog callback that reports code 1 with a continue message through the parent's ExitCallBack.
 */
package com.ld.sdk;

import com.ld.sdk.account.ui.dlg.ContinueGameCallback;

class ContinueGameListener implements ContinueGameCallback {
    final ExitTipsListener parent;

    ContinueGameListener(ExitTipsListener parent) {
        this.parent = parent;
    }

    @Override
    public void onContinue() {
        parent.exitCallBack.onFinish(1, "继续游戏");
    }
}
