/*
 * Message dialog, built only through create(), that calls its close listener after it is
 * dismissed.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;

/**
 * 提示信息弹框，关闭时回调
 */
public class NoticeDialog extends CommonDialog {
    private OnDialogCloseListener closeListener;

    private NoticeDialog(Activity activity, String message, OnDialogCloseListener listener) {
        super(activity);
        closeListener = listener;
        setContent("提示", "确定", "");
        setDescription(message);
        centerDescription();
    }

    public static NoticeDialog create(Activity activity, String message, OnDialogCloseListener listener) {
        return new NoticeDialog(activity, message, listener);
    }

    /**
     * The listener is cleared before it is called. It therefore runs at most once, even if dismiss
     * is called again, including from inside onClose.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (closeListener != null) {
            OnDialogCloseListener listener = closeListener;
            closeListener = null;
            listener.onClose();
        }
    }
}
