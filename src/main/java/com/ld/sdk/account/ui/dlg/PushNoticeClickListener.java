/*
 * Opens a push message's link: the body's type is turned into a string and passed with its link
 * URL to DeviceUtil.openUrl, using the dialog's context.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

import com.brinonex.net.service.event.PushMsgEvent;
import com.ld.sdk.common.util.DeviceUtil;

class PushNoticeClickListener implements View.OnClickListener {
    final PushNoticeDialog dialog;
    final PushMsgEvent event;

    PushNoticeClickListener(PushNoticeDialog dialog, PushMsgEvent event) {
        this.dialog = dialog;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        // Concatenating with "" turns whatever type getType returns into a String for openUrl.
        String type = event.getMsgbody().getType() + "";
        DeviceUtil.openUrl(dialog.context, type, event.getMsgbody().getLinkurl());
    }
}
