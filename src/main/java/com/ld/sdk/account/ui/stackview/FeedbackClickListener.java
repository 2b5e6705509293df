/*
 * Opens the feedback URL from the init result when the contact-service view is clicked.
 */
package com.ld.sdk.account.ui.stackview;

import android.content.Context;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.common.util.DeviceUtil;

class FeedbackClickListener implements View.OnClickListener {
    final BaseStackView owner;
    final Context context;

    FeedbackClickListener(BaseStackView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }


    @Override
    public void onClick(View v) {
        InitResult initResult = AccountApiImpl.getInstance().getInitResult();
        // Nothing happens before init has a result or when it gives no URL; the mode string is
        // passed to DeviceUtil as is.
        if (initResult != null && initResult.feedbackUrl != null) {
            DeviceUtil.openUrl(this.context, "2", initResult.feedbackUrl);
        }
    }
}
