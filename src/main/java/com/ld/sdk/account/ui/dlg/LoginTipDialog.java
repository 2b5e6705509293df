/*
 * Fixed-text CommonDialog that is fully built in its constructor, so the caller only has to show
 * it.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;

/**
 * 第三方登录应用版本过低提示
 */
public class LoginTipDialog extends CommonDialog {

    public LoginTipDialog(Activity activity) {
        super(activity);
        setContent("提示", "确定", "");
        setDescription("当前雷电游戏中心版本过低，请更新到最新版本后再登录");
        centerDescription();
    }
}
