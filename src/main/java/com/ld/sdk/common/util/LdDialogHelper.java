/*
 * Creates SDK tip and progress dialogs and shows them when it can, returning each one so callers
 * can update or dismiss it.
 */
package com.ld.sdk.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ld.sdk.account.ui.dlg.TipsDialog;

public class LdDialogHelper {

    private static TipsDialog showTips(Activity activity) {
        // For a null or finishing activity a TipsDialog is still built but not shown, so callers
        // get a dialog object without showing one on a dead window.
        if (activity == null || activity.isFinishing()) {
            return new TipsDialog(activity);
        }
        TipsDialog dialog = new TipsDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * 展示提示信息弹框
     */
    public static TipsDialog showTipsOnlyNoClose(Activity activity) {
        return showTips(activity);
    }

    /**
     * 展示Progress弹框
     */
    public static Dialog showProgress(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context, 0.8f);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Outside touches never cancel it, even when cancelable is true; only the back key follows
        // that flag.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new ProgressDismissListener(dialog));
        dialog.show();
        // The spinner is started only after show().
        dialog.startSpinner();
        return dialog;
    }
}
