/*
 * Confirms a login with an SMS code sent to the phone bound to the current session. The code
 * request and the verification both use the session's mobile and the same code type. A successful
 * check triggers autoLogin with the session's id and login info, and its result is handled like a
 * normal login. updateBackButton refreshes the masked number from the session each time the page
 * is prepared.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.common.util.DeviceUtil;

/**
 * 登录时验证已绑定手机的短信验证码
 */
public class VerifyPhoneView extends BaseStackView implements View.OnClickListener {
    private final Activity activity;
    private final TextView phoneView;
    private final MyEditText codeInput;
    private final TextView getCodeView;
    private final View backView;

    public VerifyPhoneView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_verify_phone");
        this.activity = activity;
        this.mOnClickListener = listener;
        phoneView = (TextView) getViewById("verify_phone_number");
        codeInput = (MyEditText) getViewById("verify_phone_code");
        getCodeView = (TextView) getViewById("verify_phone_get_code");
        getCodeView.setOnClickListener(this);
        getViewById("submit_verify_btn").setOnClickListener(this);
        backView = getViewById("back_login");
        // The back button carries its own operation code for the shared listener.
        backView.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_BACK);
        backView.setOnClickListener(listener);
    }

    /**
     * @param showBack   是否显示返回按钮
     * @param clearInput 是否清空已输入的验证码
     */
    public void updateBackButton(boolean showBack, boolean clearInput) {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        backView.setVisibility(showBack ? View.VISIBLE : View.GONE);
        if (clearInput) {
            codeInput.setText("");
        }
        Session session = AccountApiImpl.getInstance().getCurSession();
        // With no session, the number shows blank instead of failing.
        phoneView.setText(session == null ? "" : DeviceUtil.maskPhone(session.mobile));
    }

    @Override
    public void onClick(View v) {
        // Checked for both buttons; without a session, neither a code request nor a verification
        // is sent.
        final Session session = AccountApiImpl.getInstance().getCurSession();
        if (session == null) {
            VerifyCodeHelper.showToast(activity, "登录信息已失效，请重新登录");
            return;
        }
        if (v.getId() == getViewId("verify_phone_get_code")) {
            UserAccountMgr.getInstance().requestVerifyCode(session.mobile, VerifyCodeType.TYPE_USER_GET_VERIFY_SMS_PHONE, new RequestListener() {
                @Override
                public void callback(int code, String msg) {
                    // Only code 1000 starts the countdown on the get-code button.
                    if (code == 1000) {
                        VerifyCodeHelper.showToastAndCountdown(activity, msg, getCodeView);
                    } else {
                        VerifyCodeHelper.showToast(activity, msg);
                    }
                }
            });
            // Keeps a get-code click from falling through to verification.
            return;
        }
        // The session captured at click time is reused in the callbacks, even if the current
        // session changes in the meantime.
        AccountApiImpl.getInstance().smsVerify(session.mobile, codeInput.getTextContent(), VerifyCodeType.TYPE_USER_GET_VERIFY_SMS_PHONE, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                // A false result stops here, with no login attempt.
                if (VerifyCodeHelper.handleLoginResult(activity, code, msg)) {
                    // 验证通过后重新登录
                    AccountApiImpl.getInstance().autoLogin(session.sessionId, session.loginInfo, new LoginListener() {
                        @Override
                        public void callback(int loginCode, String desc, Session data) {
                            handleLoginResult(activity, OPERATE_USER_LOGIN, loginCode, desc, data, mOnClickListener);
                        }
                    });
                }
            }
        });
    }
}
