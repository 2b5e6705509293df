/*
 * Confirm handler of the exit tips dialog: it releases the SDK, then reports code 0 to the exit
 * callback.
 */
package com.ld.sdk;

import com.ld.sdk.account.ui.dlg.ExitConfirmCallback;

class ExitConfirmListener implements ExitConfirmCallback {
    final ExitTipsListener parent;

    ExitConfirmListener(ExitTipsListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        // Release runs first, so the game is told to exit only after the SDK has released its
        // resources.
        parent.apiImpl.DoRelease(UserAccountMgr.getInstance().getActivity());
        parent.exitCallBack.onFinish(0, "退出游戏");
    }
}
