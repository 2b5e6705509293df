/*
 * Shows a LoadingDialog and returns it so the caller can dismiss it later.
 */
package com.ld.sdk.charge.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * 显示加载框并返回
     */
    public static Dialog showLoading(Context context, String message, boolean cancelable) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // The animation stops on every dismissal, whether the user cancels or code dismisses the
        // dialog, so it does not keep running after the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog.stopAnimation();
            }
        });
        dialog.show();
        dialog.startAnimation();
        return dialog;
    }
}
