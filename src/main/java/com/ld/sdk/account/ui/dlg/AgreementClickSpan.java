/*
 * Clickable text span in the agreement dialog that opens an agreement page in the owner's
 * activity. It picks the jump operation from the span's exact title text.
 */
package com.ld.sdk.account.ui.dlg;

import android.text.style.ClickableSpan;
import android.view.View;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.account.utils.Utils;

class AgreementClickSpan extends ClickableSpan {
    final EmpowerAgreementDialog owner;
    final String title;
    final String pageUrl;

    AgreementClickSpan(EmpowerAgreementDialog owner, String title, String pageUrl) {
        super();
        this.owner = owner;
        this.title = title;
        this.pageUrl = pageUrl;
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps so that one click does not open the page twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // Titles must match exactly. User and privacy titles match in either bracket style, the
        // list title only in one, and any other title does nothing.
        if (title.equals("【用户协议】") || title.equals("《用户协议》")) {
            LdSdkManger.getInstance().jumpPage(owner.activity, pageUrl, LoginActivityImpl.OPERATE_JUMP_ACCOUNT_AGREEMENT);
        } else if (title.equals("【隐私协议】") || title.equals("《隐私协议》")) {
            LdSdkManger.getInstance().jumpPage(owner.activity, pageUrl, LoginActivityImpl.OPERATE_JUMP_ACCOUNT_PRIVACY);
        } else if (title.equals("【第三方信息共享清单】")) {
            LdSdkManger.getInstance().jumpPage(owner.activity, pageUrl, LoginActivityImpl.OPERATE_SHARE_DETAILED_LIST);
        }
    }
}
