/*
 * Close-button handler: runs a CommonDialog's cancel hook before dismissing, and for a TipsDialog
 * with a continue callback reports continuing after the dismissal.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Dialog;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final Dialog dialog;

    CloseClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog instanceof CommonDialog) {
            ((CommonDialog) dialog).onCancelHook();
        }
        dialog.dismiss();
        if (dialog instanceof TipsDialog && ((TipsDialog) dialog).continueCallback != null) {
            // 关闭退出提示即继续游戏
            ((TipsDialog) dialog).continueCallback.onContinue();
        }
    }
}
