/*
 * Account and password login page. The constructor sets up the inputs, the forgot-password jump,
 * the login button, agreement handling, third-party login and the saved account dropdown.
 * accountLogin refuses re-entry, sends the user to the agreement page until it is accepted, checks
 * that both fields are filled, then shows a progress dialog. It also starts an analytics record
 * and calls the login API with this view as LoginListener. callback clears the busy flag, closes
 * the progress dialog and ends the record. It then hands the result on with a next step chosen by
 * whether the session has a phone.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.AccountDeletedListener;
import com.ld.sdk.account.adapter.AccountListAdapter;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.List;

/**
 * 账号密码登录页
 */
public class AccountLoginView extends BaseStackView implements View.OnClickListener, LoginListener, AccountDeletedListener {
    Activity activity;
    MyEditText accountInput;
    MyEditText passwordInput;
    private ImageView arrowImage;
    private ImageView seePwdImage;
    private View accountListLayout;
    private Dialog progressDialog;
    /**
     * True while a login request is in flight; set after validation and cleared in callback.
     */
    private boolean loggingIn;
    /**
     * Id returned by startRecord, needed to close the same analytics record in callback.
     */
    private int loginLogId;

    public AccountLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_login_account");
        this.activity = activity;
        this.mOnClickListener = listener;
        accountInput = (MyEditText) getViewById("login_account_username");
        passwordInput = (MyEditText) getViewById("login_account_password");
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        accountInput.setHint("请输入账号");
        passwordInput.setHint("请输入密码");
        getViewById("login_get_code").setVisibility(View.GONE);
        seePwdImage = (ImageView) getViewById("see_pwd_img");
        seePwdImage.setVisibility(View.VISIBLE);
        seePwdImage.setOnClickListener(this);
        View forgetView = getViewById("login_account_forget_password");
        forgetView.setVisibility(View.VISIBLE);
        forgetView.setTag(LoginActivityImpl.OPERATE_JUMP_FORGET_PASSWORD);
        forgetView.setOnClickListener(listener);
        Button loginButton = (Button) getViewById("login_account_login");
        loginButton.setOnClickListener(this);
        getViewById("agreement_layout").setOnClickListener(new AgreementLayoutClickListener(this));
        setThirdPartyLogin();
        initAccountList();
    }

    private void initAccountList() {
        accountListLayout = getViewById("account_list_layout");
        arrowImage = (ImageView) getViewById("login_account_select");
        List<PublicUserInfo> users = AccountFileSystem.getInstance().getUserList(activity);
        // Without saved accounts, the selector is not made visible here and the account field
        // stays empty.
        if (users == null || users.isEmpty()) {
            return;
        }
        // Prefills the first saved account.
        accountInput.setText(users.get(0).username);
        View selectView = getViewById("login_account_select_chick");
        selectView.setVisibility(View.VISIBLE);
        selectView.setOnClickListener(this);
        accountListLayout.setOnClickListener(this);
        AccountListAdapter adapter = new AccountListAdapter(activity, users, false);
        adapter.setOnAccountDeletedListener(this);
        ListView listView = (ListView) getViewById("account_list_view");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AccountSelectListener(this, users));
    }

    /**
     * @param hide true 收起账号列表，false 展开/收起切换
     */
    public void toggleAccountList(boolean hide) {
        boolean show = !hide && accountListLayout.getVisibility() != View.VISIBLE;
        accountListLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // The arrow icon follows the resulting state: up when open, down when closed.
        arrowImage.setImageResource(ResourceUtil.getResourceId(activity, "drawable", show ? "ld_login_register_arrow_up" : "ld_login_register_arrow_down"));
    }

    void selectAccount(PublicUserInfo user) {
        accountInput.setText(user.username);
        // The password is cleared because it belonged to the previously shown account.
        passwordInput.setText("");
        passwordInput.requestFocus();
        toggleAccountList(true);
    }

    @Override
    public void onAccountDeleted(String account) {
        // Exact match on the untrimmed text; the field is cleared only when it shows the deleted
        // account.
        if (accountInput.getTextContent().equals(account)) {
            accountInput.setText("");
        }
    }

    @Override
    public void agreement() {
        super.agreement();
        mAcceptAgreementCheckBox.setChecked(true);
        // A nonzero id means a third-party login was waiting for consent; it is reset after the
        // jump, so the next consent leads to account login.
        if (mQQWxLoginPageId != 0) {
            jumpToPage(activity, mOnClickListener, mQQWxLoginPageId);
            mQQWxLoginPageId = 0;
        } else {
            accountLogin(activity);
        }
    }

    /**
     * 账号密码登录
     */
    public void accountLogin(Activity activity) {
        if (loggingIn) {
            return;
        }
        if (!mAcceptAgreementCheckBox.isChecked()) {
            jumpToPage(activity, mOnClickListener, LoginActivityImpl.OPERATE_PHONE_AGREE_AGREEMENT_PAGE);
            return;
        }
        // The account is trimmed, but the password is used exactly as typed.
        String account = accountInput.getTextContent().trim();
        String password = passwordInput.getTextContent();
        if (account.isEmpty()) {
            LdToastUitl.ToastMessage(activity, "账号不能为空");
            return;
        }
        if (password.isEmpty()) {
            LdToastUitl.ToastMessage(activity, "密码不能为空");
            return;
        }
        loggingIn = true;
        progressDialog = LdDialogHelper.showProgress(activity, "账号登录中", false);
        loginLogId = AnalyticsManager.getInstance().startRecord("ldsdk_account_login", "账号登录");
        AccountApiImpl.getInstance().accountLogin(account, password, this);
    }

    @Override
    public void callback(int code, String desc, Session session) {
        loggingIn = false;
        // Reused here to dismiss the progress dialog once the result arrives.
        activityOnDestroy();
        // Codes 1000 and 3002 end the record with no error text; any other code records desc.
        AnalyticsManager.getInstance().endRecord(activity, loginLogId, code == 1000 || code == 3002 ? null : desc);
        // A session without a phone leads to OPERATE_PHONE_LOGIN; a session with a phone, or a
        // null session, leads to OPERATE_USER_LOGIN.
        int step = session != null && !session.hasPhone ? OPERATE_PHONE_LOGIN : OPERATE_USER_LOGIN;
        handleLoginResult(activity, step, code, desc, session, mOnClickListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("login_account_login")) {
            // A direct button press drops any pending third-party page, so a later agreement runs
            // account login instead.
            mQQWxLoginPageId = 0;
            accountLogin(activity);
        } else if (id == getViewId("see_pwd_img")) {
            passwordInput.seePwdClick(seePwdImage, false);
        } else if (id == getViewId("login_account_select_chick")) {
            toggleAccountList(false);
        } else if (id == getViewId("account_list_layout")) {
            toggleAccountList(true);
        }
    }

    @Override
    public void activityOnDestroy() {
        super.activityOnDestroy();
        // Checked so repeated calls, such as from callback and then from the activity teardown, do
        // not dismiss twice.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
