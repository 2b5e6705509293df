/*
 * Thin subclass of ContentDialog that adds no behavior of its own; it passes the activity and the
 * message through.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;

/**
 * 提示更新游戏中心/社区应用，确定后打开对应应用
 */
public class UpdateDialog extends ContentDialog {

    public UpdateDialog(Activity activity, String message) {
        super(activity, message);
    }
}
