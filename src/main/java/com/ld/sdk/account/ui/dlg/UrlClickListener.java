/*
 * Opens the stored url through DeviceUtil.openUrl with the owning dialog's context and the fixed
 * type "2".
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

import com.ld.sdk.common.util.DeviceUtil;

class UrlClickListener implements View.OnClickListener {
    final OutLinkDialog owner;
    final String url;

    UrlClickListener(OutLinkDialog owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        DeviceUtil.openUrl(owner.getContext(), "2", url);
    }
}
