package com.ld.sdk.account.ui.dlg;

import android.view.View;

import com.ld.sdk.common.util.DeviceUtil;

class UrlClickListener implements View.OnClickListener {
    final UrlDialog owner;
    final String url;

    UrlClickListener(UrlDialog owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        DeviceUtil.openLink(owner.getContext(), "2", url);
    }
}
