/*
 * Binds a phone number to the current account: one click requests an SMS code for the typed
 * number, and the other submits the number with the code. Call updateState before showing the
 * page, because it clears the inputs and records where the page was opened from. onBindResult then
 * uses those recorded values to return a result to the caller, go to registration-complete, or
 * finish a pending login.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;

/**
 * 绑定手机页面
 */
public class BindPhoneView extends BaseStackView implements View.OnClickListener {
    private final Activity activity;
    private final MyEditText phoneInput;
    private final MyEditText codeInput;
    private final TextView getCodeView;
    private final View backView;
    private boolean fromOutside;
    private int operId;

    public BindPhoneView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_bind_phone");
        this.activity = activity;
        this.mOnClickListener = listener;
        phoneInput = (MyEditText) getViewById("bind_phone_number");
        codeInput = (MyEditText) getViewById("bind_phone_code");
        getCodeView = (TextView) getViewById("bind_phone_get_code");
        getCodeView.setOnClickListener(this);
        getViewById("submit_btn").setOnClickListener(this);
        backView = getViewById("back_login");
        backView.setOnClickListener(listener);
    }

    /**
     * @param fromOutside 从用户中心打开，完成后返回结果并关闭
     * @param force       强制绑定，不能返回
     * @param operId      打开本页的操作码
     */
    public void updateState(boolean fromOutside, boolean force, int operId) {
        this.fromOutside = fromOutside;
        this.operId = operId;
        phoneInput.setText("");
        codeInput.setText("");
        // A forced bind hides the back button with GONE, so going back is not offered.
        backView.setVisibility(force ? View.GONE : View.VISIBLE);
        // 注册后绑定可跳过，直接自动登录
        backView.setTag(fromOutside ? 40 : operId == 106 ? 80 : 11);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getViewId("bind_phone_get_code")) {
            UserAccountMgr.getInstance().requestVerifyCode(phoneInput.getTextContent(), VerifyCodeType.TYPE_BANG_PHONE_CODE, new RequestListener() {
                @Override
                public void callback(int code, String msg) {
                    // Only code 1000 starts the resend countdown on the button; any other code
                    // just shows the message.
                    if (code == 1000) {
                        VerifyCodeHelper.showToastAndCountdown(activity, msg, getCodeView);
                    } else {
                        VerifyCodeHelper.showToast(activity, msg);
                    }
                }
            });
        } else {
            // Any click other than the get-code link is treated as submit.
            AccountInfo info = new AccountInfo();
            info.phone = phoneInput.getTextContent();
            info.verifyCode = codeInput.getTextContent();
            AccountApiImpl.getInstance().bindPhone(info, new RequestListener() {
                @Override
                public void callback(int code, String msg) {
                    onBindResult(code, msg);
                }
            });
        }
    }

    private void onBindResult(int code, String msg) {
        // Stops here when the helper does not report the result as a success.
        if (!VerifyCodeHelper.handleLoginResult(activity, code, msg)) {
            return;
        }
        VerifyCodeHelper.showToast(activity, "绑定成功");
        // 通知截图提示框等待中的绑定结果
        activity.sendBroadcast(new Intent("com.ld.sdk.bind.phone").setPackage(activity.getPackageName()));
        // Read before branching but used only in the last branch; without a session, no login is
        // reported.
        Session session = AccountApiImpl.getInstance().getCurSession();
        // When no branch matches, the page only shows the toast and sends the broadcast.
        if (fromOutside) {
            LoginActivityImpl.resultToActivity(activity, code, msg);
        } else if (operId == 106 || operId == 10003 || operId == 10005) {
            jumpToPage(activity, mOnClickListener, LoginActivityImpl.OPERATE_JUMP_REG_COMPLETE);
        } else if ((operId == 43 || operId == 50) && session != null) {
            // 登录需要验证或存在风险时，绑定完成即登录成功
            UserAccountMgr.getInstance().notifyLoginResult(1000, "登录成功", session);
            VerifyCodeHelper.finishActivity(activity, msg);
        }
    }
}
