/*
 * Creates an account in one tap. The constructor fills in a locally generated password at once and
 * asks the server for a username asynchronously. Submitting requires the agreement box to be
 * ticked and sends the username and password. On success, a dialog shows both credentials; its
 * confirm button finishes through onRegisterResult, and its other button jumps to page 26. The
 * registering flag keeps at most one request in flight.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.ui.dlg.ScreenshotTipsDialog;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;

import java.security.SecureRandom;

/**
 * 快速注册：服务端生成账号，本地生成随机密码
 */
public class FastRegisterView extends BaseStackView implements View.OnClickListener {
    /**
     * 32 characters in all: lowercase letters without l and o, plus the digits 2 to 9.
     */
    private static final String PWD_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    private final Activity activity;
    private final MyEditText usernameInput;
    private final MyEditText passwordInput;
    private boolean registering;

    public FastRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_fast_register_account");
        this.activity = activity;
        this.mOnClickListener = listener;
        usernameInput = (MyEditText) getViewById("register_account_username");
        passwordInput = (MyEditText) getViewById("register_account_password");
        mAcceptAgreementCheckBox = (CheckBox) getViewById("register_accept_agreement");
        getViewById("agreement_layout").setOnClickListener(new AgreementLayoutClickListener(this));
        getViewById("show_agreement").setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_AGREEMENT);
        getViewById("show_agreement").setOnClickListener(listener);
        getViewById("privacy_policy").setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_PRIVACY);
        getViewById("privacy_policy").setOnClickListener(listener);
        getViewById("back_login").setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
        getViewById("back_login").setOnClickListener(listener);
        getViewById("register_account_register").setOnClickListener(this);
        passwordInput.setText(randomPassword());
        // Success here is code 0, and msg carries the username; on failure the field is left as it
        // was and the message is shown.
        AccountApiImpl.getInstance().generateUsername(new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                if (code == 0) {
                    usernameInput.setText(msg);
                } else {
                    LdToastUitl.ToastMessage(FastRegisterView.this.activity, msg);
                }
            }
        });
    }

    private static String randomPassword() {
        // Draws eight characters with SecureRandom.nextInt over the set's length, so each index
        // from 0 to 31 is equally likely.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(PWD_CHARS.charAt(random.nextInt(PWD_CHARS.length())));
        }
        // 保证同时包含字母和数字
        sb.setCharAt(0, 'a');
        sb.setCharAt(7, '8');
        return sb.toString();
    }

    @Override
    public void agreement() {
        // Ticks the box so the next submit passes the agreement check.
        mAcceptAgreementCheckBox.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while a registration request is outstanding.
        if (registering) {
            return;
        }
        if (!mAcceptAgreementCheckBox.isChecked()) {
            LdToastUitl.ToastMessage(activity, "请勾选以上协议");
            return;
        }
        final AccountInfo info = new AccountInfo();
        info.userName = usernameInput.getTextContent();
        info.password = passwordInput.getTextContent();
        // The page reads no separate confirmation, so the password is copied into confirmNewPwd.
        info.confirmNewPwd = info.password;
        registering = true;
        final Dialog dialog = LdDialogHelper.showProgress(activity, "账号注册中", false);
        AccountApiImpl.getInstance().accountReg(info, new RequestListener() {
            @Override
            public void callback(final int code, final String msg) {
                // Cleared before the code is checked, so a failed attempt can be retried at once.
                registering = false;
                dialog.dismiss();
                // Registration success is 1000, unlike the 0 used by generateUsername.
                if (code != 1000) {
                    LdToastUitl.ToastMessage(activity, msg);
                    return;
                }
                // Stores the submitted credentials before the dialog appears, so they are kept
                // even if the user never confirms.
                UserAccountMgr.getInstance().setAccountInfo(info);
                // 提示截图保存账号密码，确认后自动登录
                new ScreenshotTipsDialog(activity, info.userName, info.password, new JumpClickListener(26), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // code and msg are the final values from the registration callback,
                        // replayed when the dialog is confirmed.
                        onRegisterResult(activity, info.userName, OPERATE_USER_FAST_REGISTER, code, msg, mOnClickListener);
                    }
                });
            }
        });
    }

    /**
     * 跳转到指定操作码页面
     */
    private class JumpClickListener implements View.OnClickListener {
        /**
         * Fixed operation code passed to jumpToPage through the page's shared listener.
         */
        private final int tag;

        JumpClickListener(int tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            jumpToPage(activity, mOnClickListener, tag);
        }
    }
}
