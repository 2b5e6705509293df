/*
 * Non-cancelable CommonDialog without a close button: neither back, an outside touch nor a close
 * icon dismisses it, so the user leaves only through its button.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;

/**
 * 账号下线通知：被顶号或未成年人游戏时长用完
 */
public class LogoutNoticeDialog extends CommonDialog {

    public LogoutNoticeDialog(Activity activity, boolean kicked, String message) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        hideClose();
        setContent("下线通知", "确定", "");
        if (kicked) {
            // For a kick, the server message is shown if it is non-empty, and null or empty falls
            // back to the built-in text. Otherwise the message argument is ignored.
            setDescription(message == null || message.isEmpty() ? "您的账号已在其他设备登录，请重新登录" : message);
        } else {
            setDescription("您今日的游戏时长已用完，请注意休息");
        }
    }
}
