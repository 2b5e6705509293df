/*
 * Hosts the password-login and phone-login sub-pages in one frame and swaps between them when a
 * tab is tapped. Each sub-page is built on first use and then reused, and current points at
 * whichever one is in the frame. Login and agreement calls go to the current page, and destroy
 * goes to every page that has been built.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 登录主界面：在账号密码登录和手机验证码登录之间切换
 */
public class BaseLoginView extends BaseStackView implements View.OnClickListener {
    private final Activity activity;
    AccountLoginView pwdLoginView;
    PhoneLoginView phoneLoginView;
    private BaseStackView current;
    private final FrameLayout loginLayout;
    private final View.OnClickListener blankListener = new BlankClickListener(this);

    public BaseLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_base_login_layout");
        this.activity = activity;
        this.mOnClickListener = listener;
        loginLayout = (FrameLayout) getViewById("login_layout");
        getViewById("pwd_login_layout").setOnClickListener(this);
        getViewById("phone_login_layout").setOnClickListener(this);
        contentView.setOnClickListener(blankListener);
        // Opens on the password tab, which also makes sure current is set before accountLogin or
        // agreement can use it.
        showPwdLogin(true);
    }

    /**
     * 当前显示的登录子页面
     */
    public BaseStackView currentView() {
        return current;
    }

    /**
     * Example: the first showPwdLogin(false) builds PhoneLoginView and puts only its contentView
     * in the frame. The phone tab turns blue with its underline visible, and the password tab
     * turns grey.
     */
    private void showPwdLogin(boolean pwd) {
        if (pwd && pwdLoginView == null) {
            pwdLoginView = new AccountLoginView(activity, mOnClickListener);
        } else if (!pwd && phoneLoginView == null) {
            phoneLoginView = new PhoneLoginView(activity, mOnClickListener);
        }
        current = pwd ? pwdLoginView : phoneLoginView;
        // Cleared first so the frame never holds both sub-pages at once.
        loginLayout.removeAllViews();
        loginLayout.addView(current.contentView);
        setTab("pwd_login", pwd);
        setTab("phone_login", !pwd);
    }

    private void setTab(String name, boolean selected) {
        ((TextView) getViewById(name + "_tv")).setTextColor(selected ? Color.parseColor("#499DFF") : Color.parseColor("#666666"));
        getViewById(name + "_line").setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 回车或外部触发登录
     */
    public void accountLogin(Activity activity) {
        // Compares by reference to tell which sub-page is showing.
        if (current == pwdLoginView) {
            pwdLoginView.accountLogin(activity);
        } else {
            phoneLoginView.submitPhoneLogin(activity);
        }
    }

    /**
     * 点击空白处收起账号列表
     */
    public void blankClick() {
        blankListener.onClick(contentView);
    }

    @Override
    public void agreement() {
        current.agreement();
    }

    @Override
    public void onClick(View v) {
        // Any click that does not come from the password tab selects the phone tab.
        showPwdLogin(v.getId() == getViewId("pwd_login_layout"));
    }

    @Override
    public void activityOnDestroy() {
        super.activityOnDestroy();
        // Either sub-page may never have been built, hence the null checks.
        if (pwdLoginView != null) {
            pwdLoginView.activityOnDestroy();
        }
        if (phoneLoginView != null) {
            phoneLoginView.activityOnDestroy();
        }
    }
}
