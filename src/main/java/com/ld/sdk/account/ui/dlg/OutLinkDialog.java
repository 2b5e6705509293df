/*
 * CommonDialog that scans its message for the first http or https URL. If one is found, the dialog
 * shows two buttons and the confirm button gets a UrlClickListener for that URL; otherwise it
 * shows a single confirm button.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录失败时服务端下发的带外部链接的弹框，确定按钮打开消息中的链接
 */
public class OutLinkDialog extends CommonDialog {

    public OutLinkDialog(Activity activity) {
        super(activity);
    }

    public void show(String title, String message) {
        setDescription(message);
        Matcher matcher = Pattern.compile("https?://[^\\s\"'<>]+").matcher(message == null ? "" : message);
        if (matcher.find()) {
            setContent(title, "前往", "取消");
            setConfirmListener(new UrlClickListener(this, matcher.group()));
        } else {
            setContent(title, "确定", "");
        }
        show();
    }
}
