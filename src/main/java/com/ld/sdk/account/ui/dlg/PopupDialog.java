/*
 * CommonDialog whose title and message are supplied per call: show(title, message) fills them in
 * and shows the dialog with a single confirm button.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;

/**
 * 登录失败时服务端下发的弹框提示
 */
public class PopupDialog extends CommonDialog {

    public PopupDialog(Activity activity) {
        super(activity);
    }

    public void show(String title, String message) {
        setContent(title, "确定", "");
        setDescription(message);
        show();
    }
}
