/*
 * Page shown after registration with the new account name, a bind-phone button and a start-game
 * button. Bind-phone clicks go straight to the supplied listener. Start game optionally marks the
 * session to stop asking for a phone number, then jumps onward with the registration-complete
 * operation through the same listener.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;

/**
 * 账号注册完成页：绑定手机或直接开始游戏
 */
public class AccountCompleteView extends BaseStackView implements View.OnClickListener {
    CheckBox hideBindPhoneCheck;
    private final TextView tipView;
    private final View bindPhoneView;

    public AccountCompleteView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_account_complete");
        this.mOnClickListener = listener;
        tipView = (TextView) getViewById("account_username_success_tip");
        hideBindPhoneCheck = (CheckBox) getViewById("account_no_toast");
        getViewById("account_no_toast_chick").setOnClickListener(new NoToastClickListener(this));
        bindPhoneView = getViewById("account_bind_phone");
        // Tagged with the bind-phone jump operation and wired to the supplied listener, not to
        // this view's onClick.
        bindPhoneView.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_BIND_PHONE);
        bindPhoneView.setOnClickListener(listener);
        getViewById("account_start_game").setOnClickListener(this);
    }

    /**
     * @param fromViewId 打开本页的控件 id，由绑定手机页返回时不再显示绑定按钮
     */
    public void showCompleteView(Activity activity, int fromViewId) {
        AccountInfo info = UserAccountMgr.getInstance().getAccountInfo();
        Session session = AccountApiImpl.getInstance().getCurSession();
        // The name comes from the account info, then from the current session, else it is empty.
        String name = info != null ? info.userName : session != null ? session.userName : "";
        tipView.setText("账号 " + name + " 注册成功");
        // Coming back from the bind-phone page hides the button, so the user is not offered
        // binding again.
        bindPhoneView.setVisibility(fromViewId == getViewId("account_bind_phone") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Session session = AccountApiImpl.getInstance().getCurSession();
        // Only with a session and the box checked; otherwise the session is left unchanged.
        if (session != null && hideBindPhoneCheck.isChecked()) {
            // 不再提示绑定手机
            session.hideBindPhone = 1;
        }
        jumpToPage(v.getContext(), mOnClickListener, LoginActivityImpl.OPERATE_JUMP_REG_COMPLETE);
    }
}
