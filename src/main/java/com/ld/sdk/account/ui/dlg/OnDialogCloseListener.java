/*
 * Callback that a NoticeDialog invokes once, after it closes.
 */
package com.ld.sdk.account.ui.dlg;

public interface OnDialogCloseListener {
    void onClose();
}
