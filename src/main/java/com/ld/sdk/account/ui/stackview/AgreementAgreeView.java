/*
 * Builds the agreement confirmation panel from the "ld_agreement_agree_layout" layout. It hands
 * its agreement link, privacy link, cancel button and confirm button to one shared click listener.
 * The listener tells them apart by the LoginActivityImpl operate constant stored as each view's
 * tag.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.common.util.ResourceUtil;

public class AgreementAgreeView extends BaseStackView {
    public AgreementAgreeView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_agreement_agree_layout");
        bindClicks(activity, listener);
    }

    /**
     * Each view gets its tag and the caller's listener, so the listener must branch on getTag().
     * Cancel is tagged as disagreeing and confirm as agreeing.
     */
    private void bindClicks(Activity activity, View.OnClickListener listener) {

        // The lookups search contentView, the layout named in the constructor's super call, so
        // this method must run after super(...).
        TextView showAgreementTv = (TextView)ResourceUtil.findView(activity,"show_agreement", contentView);
        showAgreementTv.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_AGREEMENT);
        showAgreementTv.setOnClickListener(listener);
        showAgreementTv.getPaint().setAntiAlias(true);// 抗锯齿
        TextView policyTv = (TextView)ResourceUtil.findView(activity, "privacy_policy", contentView);
        policyTv.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_PRIVACY);
        policyTv.setOnClickListener(listener);
        policyTv.getPaint().setAntiAlias(true);// 抗锯齿
        Button confirmButton = (Button) ResourceUtil.findView(activity, "confirm_btn", contentView);
        Button cancelButton = (Button) ResourceUtil.findView(activity, "cancel_btn", contentView);
        cancelButton.setOnClickListener(listener);
        cancelButton.setTag(LoginActivityImpl.OPERATE_PHONE_DISAGREE_AGREEMENT);
        confirmButton.setOnClickListener(listener);
        confirmButton.setTag(LoginActivityImpl.OPERATE_PHONE_AGREE_AGREEMENT);
    }
}
