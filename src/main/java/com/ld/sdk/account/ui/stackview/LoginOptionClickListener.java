/*
 * Click handler shared by the agreement area and the wx and qq icons of a BaseStackView page.
 * Tapping the agreement area flips the checkbox and stores the new state in the account manager. A
 * wx or qq tap goes straight to that login page when the agreement is accepted. Otherwise it
 * records the wanted page in mQQWxLoginPageId and opens the agreement page instead.
 */
package com.ld.sdk.account.ui.stackview;

import android.content.Context;
import android.view.View;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;

class LoginOptionClickListener implements View.OnClickListener {
    final BaseStackView owner;

    LoginOptionClickListener(BaseStackView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View mLoginOptionView) {
        // Views are told apart by comparing resource ids that are resolved by name on each click.
        int loginOptionViewId = mLoginOptionView.getId();

        // mAcceptAgreementCheckBox must already have been found by setThirdPartyLogin before any
        // of these views is clicked.
        final Context context = this.owner.contentView.getContext();

        if (loginOptionViewId == this.owner.getViewId("agreement_layout")) { //协议区域点击事件
            boolean isChecked = owner.mAcceptAgreementCheckBox.isChecked();
            this.owner.mAcceptAgreementCheckBox.setChecked(!isChecked);
            UserAccountMgr.getInstance().setAgreementAccepted(owner.mAcceptAgreementCheckBox.isChecked());

        } else if (loginOptionViewId == this.owner.getViewId("wx_login")) { //微信登录
            if (this.owner.mAcceptAgreementCheckBox.isChecked()) {
                this.owner.jumpToPage(context, this.owner.mOnClickListener, LoginActivityImpl.OPERATE_JUMP_WX_LOGIN);
            } else {
                this.owner.mQQWxLoginPageId = LoginActivityImpl.OPERATE_JUMP_WX_LOGIN;
                this.owner.jumpToPage(context, this.owner.mOnClickListener, LoginActivityImpl.OPERATE_PHONE_AGREE_AGREEMENT_PAGE);
            }

        } else if (loginOptionViewId == this.owner.getViewId("qq_login")) { //qq登录
            if (this.owner.mAcceptAgreementCheckBox.isChecked()) {
                this.owner.jumpToPage(context, this.owner.mOnClickListener, LoginActivityImpl.OPERATE_JUMP_QQ_LOGIN);
            } else {
                this.owner.mQQWxLoginPageId = LoginActivityImpl.OPERATE_JUMP_QQ_LOGIN;
                this.owner.jumpToPage(context, this.owner.mOnClickListener, LoginActivityImpl.OPERATE_PHONE_AGREE_AGREEMENT_PAGE);
            }
        }
    }
}
