/*
 * Key listener for a WebViewDialog that consumes every back-key event. Only a cancelable dialog is
 * dismissed, and only when the key is released.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final WebViewDialog dialog;
    final boolean cancel;

    BackKeyListener(WebViewDialog dialog, boolean cancel) {
        this.dialog = dialog;
        this.cancel = cancel;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // 可取消时返回键关闭弹框，否则屏蔽返回键
        if (cancel && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        // Returning true for both the down and the up event stops the dialog's own back handling,
        // so a non-cancelable dialog stays open.
        return true;
    }
}
