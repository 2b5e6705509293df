/*
 * Login-activity listener that opens an update dialog on the supplied activity, with a fixed
 * Chinese message asking for a game-center update.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.UpdateDialog;

class GameCenterUpdateDialogListener implements LoginActivityListener {
    final WXQQLoginMgr mgr;

    GameCenterUpdateDialogListener(WXQQLoginMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void listener(Activity activity) {
        new UpdateDialog(activity, "需要更新游戏中心");
    }
}
