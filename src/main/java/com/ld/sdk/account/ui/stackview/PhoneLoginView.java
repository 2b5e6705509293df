/*
 * Builds the login page for a phone number plus SMS code and drives the login from it. initViews
 * wires the inputs, agreement checkbox, login and register controls. initAccountList then fills a
 * dropdown with saved accounts that have a phone number. submitPhoneLogin checks the agreement and
 * both fields, shows a progress dialog and calls phoneLogin with loginListener. onLoginResult
 * closes the dialog, ends the analytics record and hands off to handleLoginResult. loggingIn
 * blocks a second submit until onLoginResult clears it.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.LdReportDataMgr;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.AccountListAdapter;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.common.util.DeviceUtil;
import com.ld.sdk.common.util.FunnelReporter;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginView extends BaseStackView implements View.OnClickListener {
    ImageView portraitImage;
    TextView getCodeView;
    MyEditText accountInput;
    MyEditText passwordInput;
    Button loginButton;
    Activity activity;
    private ImageView accountArrowImage;
    private View accountListLayout;
    private View registerView;
    /**
     * Shared by the login and verify-code requests; activityOnDestroy dismisses whichever was
     * assigned last.
     */
    private Dialog progressDialog;
    /**
     * Set when an analytics record is started, so a result only ends a record that was actually
     * opened.
     */
    private boolean loginInProgress;
    /**
     * Id returned by AnalyticsManager.startRecord, passed back to endRecord.
     */
    private int loginLogId;
    /**
     * Guards submitPhoneLogin against repeat calls from the button, the Enter key or agreement()
     * until onLoginResult resets it.
     */
    private boolean loggingIn;

    /**
     * Username of the account last shown with a portrait; showAccountInfo leaves it unchanged for
     * accounts without a portrait_url.
     */
    String username = "";

    public PhoneLoginView(Activity activity,
                          View.OnClickListener listener) {
        super(activity, "ld_login_account");
        // Must be set before initViews, which hands mOnClickListener to the register view.
        this.mOnClickListener = listener;

        initViews(activity);
    }

    /**
     * These field initializers run after the super constructor and before the constructor body, so
     * the listeners already exist when initViews attaches them.
     */
    private MyEditText.TextWatcherListener textWatcherListener = new PhoneInputWatcher(this);

    private TextView.OnEditorActionListener editorActionListener= new PhoneLoginEnterKeyListener(this);

    private LoginListener loginListener = new LoginCallbackListener(this);

    private TextWatcher textWatcher = new AccountInputTextWatcher(this);

    private View.OnFocusChangeListener focusListener = new CursorFocusListener(this);

    /**
     * Ticks the box and resumes the action that waited on the agreement. If mQQWxLoginPageId is
     * set, it jumps to that third-party page and resets the id to 0; otherwise it submits the
     * phone login.
     */
    @Override
    public void agreement() {
        super.agreement();
        mAcceptAgreementCheckBox.setChecked(true);
        if (mQQWxLoginPageId != 0) {
            jumpToPage(activity, mOnClickListener, mQQWxLoginPageId);
            mQQWxLoginPageId = 0;
        } else {
            submitPhoneLogin(activity);
        }
    }

    private void initViews(Activity activity) {
        FunnelReporter.reportFunnel(80022, "display");
        this.activity = activity;

        passwordInput = (MyEditText) contentView
                .findViewById(ResourceUtil.getResourceId(activity, "id", "login_account_password"));
        accountInput = (MyEditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "login_account_username"));
        accountInput.setOnFocusChangeListener(focusListener);
        portraitImage = (ImageView) ResourceUtil.findView(activity, "user_portrait_img", contentView);

        getCodeView = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "login_get_code"));
        getCodeView.setOnClickListener(this);
        getCodeView.setClickable(true);
        loginButton = (Button) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "login_account_login"));
        registerView = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "register_view"));

        loginButton.setOnClickListener(new LoginClickListener(this, activity));
        accountInput.setOnEditorActionListener(editorActionListener);
        passwordInput.setOnEditorActionListener(editorActionListener);
        accountInput.setTextWatcherListener(textWatcherListener);
        passwordInput.setTextWatcherListener(textWatcherListener);
        accountInput.addTextChangedListener(textWatcher);

        View rootView = ResourceUtil.findView(activity, "agreement_layout", contentView);
        mAcceptAgreementCheckBox = (CheckBox) ResourceUtil.findView(activity, "register_accept_agreement", contentView);
        // While ad serving is on, the saved agreement choice is not restored, and the box keeps
        // its inflated state.
        if (!LdReportDataMgr.getInstance().isAdServing()) {
            mAcceptAgreementCheckBox.setChecked(UserAccountMgr.getInstance().getServiceAgreement(this.activity));
        }

        mAcceptAgreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));

        rootView.setOnClickListener(new AgreementLayoutClickListener(this));

        setThirdPartyLogin();

        // A view holds a single click listener, so this replaces the LoginClickListener set above.
        // Button taps go to PhoneLoginClickListener.
        loginButton.setOnClickListener(new PhoneLoginClickListener(this, activity));
        // Tag 105 identifies this click to the shared mOnClickListener.
        registerView.setTag(Integer.valueOf(105));
        registerView.setOnClickListener(mOnClickListener);

        initAccountList();
    }

    /**
     * Keeps only saved accounts with a non-empty phone number. With none, it returns before the
     * selector is shown or any list listener is attached. For example, saved A (no phone), B and C
     * give the list B, C, and B prefills the field and avatar. The same list backs both the
     * adapter and the item listener.
     */
    private void initAccountList() {
        accountListLayout = getViewById("account_list_layout");
        accountArrowImage = (ImageView) getViewById("login_account_select");

        List<PublicUserInfo> userList = AccountFileSystem.getInstance().getUserAccountList(activity);

        if (userList == null || userList.isEmpty()) {
            return;
        }

        List<PublicUserInfo> phoneAccounts = new ArrayList<>();
        for (PublicUserInfo account : userList) {
            if (!DeviceUtil.isEmpty(account.phoneNumber)) {
                phoneAccounts.add(account);
            }
        }

        if (phoneAccounts.isEmpty()) {
            return;
        }

        View accountSelectView = getViewById("login_account_select_chick");
        ListView listView = (ListView) getViewById("account_list_view");

        accountSelectView.setOnClickListener(this);
        accountSelectView.setVisibility(View.VISIBLE);

        AccountListAdapter adapter = new AccountListAdapter(activity, phoneAccounts, true);
        listView.setAdapter(adapter);

        accountInput.setText(phoneAccounts.get(0).phoneNumber);
        showAccountInfo(phoneAccounts.get(0));

        getViewById("account_login_layout").setOnClickListener(new ShowAccountListListener(this));
        listView.setOnItemClickListener(new AccountItemClickListener(this, phoneAccounts));

        accountListLayout.setOnClickListener(new HideAccountListListener(this));

        adapter.setOnAccountDeletedListener(new AccountRemovedListener(this));
    }

    /**
     * Opens the list only when it is GONE and the call is not from an item click; every other case
     * closes it and points the arrow down. So true always closes, and false flips the list.
     */
    public void toggleAccountList(boolean isClick) {
        if (accountListLayout.getVisibility() == View.GONE && !isClick) {
            accountListLayout.setVisibility(View.VISIBLE);
            accountArrowImage
                    .setImageResource(ResourceUtil.getResourceId(activity, "drawable", "ld_login_register_arrow_up"));
        } else {
            accountArrowImage
                    .setImageResource(ResourceUtil.getResourceId(activity, "drawable", "ld_login_register_arrow_down"));
            accountListLayout.setVisibility(View.GONE);
        }
    }

    // Shows the avatar when one is known and shifts the input text to make room for it
    void showAccountInfo(PublicUserInfo user) {
        // padding holds a dimen resource id, not pixels: ld_dp_13 without an avatar, ld_dp_35 with
        // one. getDimension converts it at the end.
        int padding;
        if (user == null || DeviceUtil.isEmpty(user.portrait_url)) {
            portraitImage.setVisibility(View.GONE);
            padding = ResourceUtil.getResourceId(activity, "dimen", "ld_dp_13");
        } else {
            portraitImage.setVisibility(View.VISIBLE);
            if (user.portrait_url == null || user.portrait_url.isEmpty()) {
                portraitImage.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "ld_default_avatar"));
            } else {
                Picasso.with(activity).load(user.portrait_url).into(portraitImage);
            }
            username = user.username;
            padding = ResourceUtil.getResourceId(activity, "dimen", "ld_dp_35");
        }
        accountInput.setPadding((int) activity.getResources().getDimension(padding), 0, 0, 0);
    }

    public void submitPhoneLogin(Activity activity) {
        if (loggingIn) {
            return;
        }
        if (!mAcceptAgreementCheckBox.isChecked()) {
            // With the agreement unticked, a view tagged 110 is clicked through mOnClickListener
            // instead of logging in, and the method returns.
            View view = new View(this.activity);
            view.setOnClickListener(mOnClickListener);
            view.setTag(Integer.valueOf(110));
            view.performClick();
            return;
        }
        // Only the phone number is trimmed; the code is sent exactly as typed.
        String account = accountInput.getTextContent().trim();
        String password = passwordInput.getTextContent();
        if (account.equals("")) {
            LdToastUitl.ToastMessage(activity,"手机号不能为空");
            return;
        }
        if (password.equals("")) {
            LdToastUitl.ToastMessage(activity,"验证码不能为空");
            return;
        }

        // The flag and the dialog are set before the network call, so a second tap during the
        // request returns at the top.
        loggingIn = true;
        progressDialog = LdDialogHelper.showProgress(activity, "账号登录中",
                false);

        loginInProgress = true;
        loginLogId = AnalyticsManager.getInstance().startRecord("ldsdk_phone_login", "手机登录");
        AccountApiImpl.getInstance().phoneLogin(account, password, loginListener);
    }

    /**
     * Clears loggingIn and closes the progress dialog through activityOnDestroy first, so the
     * dialog closes whatever the result. The analytics record gets no message for codes 1000 and
     * 3002, and the server message for any other code.
     */
    final void onLoginResult(int resultCode, String message, Session data) {
        loggingIn = false;
        activityOnDestroy();

        if (loginInProgress) {
            AnalyticsManager.getInstance().endRecord(activity, loginLogId, resultCode == 1000 || resultCode == 3002 ? null : message);
        }
        loginInProgress = false;

        // No session, or a session with a phone, gives OPERATE_USER_LOGIN; a session without a
        // phone gives OPERATE_PHONE_LOGIN.
        int step  = data == null ? OPERATE_USER_LOGIN : data.hasPhone ? OPERATE_USER_LOGIN : OPERATE_PHONE_LOGIN;
        handleLoginResult(activity, step, resultCode, message, data, mOnClickListener);
        // After a failure, focus moves to the login button unless the user is still in one of the
        // input fields.
        if (resultCode != 1000 && passwordInput != null && accountInput != null && !passwordInput.hasFocus() && !accountInput.hasFocus()) {
            loginButton.setFocusable(true);
            loginButton.setFocusableInTouchMode(true);
            loginButton.requestFocus();
        }
    }

    /**
     * This view is the click listener only for the get-code link and the account selector; other
     * ids are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getResourceId(activity, "id", "login_get_code")) {
            requestVerifyCode();
        } else if (view.getId() == getViewId("login_account_select_chick")) {
            toggleAccountList(false);
        }
    }

    /**
     * Moves the caret to the end only when the field holds more than one character; any exception
     * is printed and swallowed.
     */
    final void moveCursorToEnd() {
        try {
            if (accountInput.getTextContent().length() > 1) {
                accountInput.setSelection(accountInput.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the field's text untrimmed and overwrites progressDialog with this request's dialog.
     * VerifyCodeCallback receives the result.
     */
    private void requestVerifyCode() {
        progressDialog = LdDialogHelper.showProgress(
                activity, "正在获取验证码...", false);
        String phoneNumber = accountInput.getTextContent();
        UserAccountMgr.getInstance().requestVerifyCode(phoneNumber, VerifyCodeType.TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS, new VerifyCodeCallback(this));
    }

    /**
     * The field is made focusable in touch mode first, because requestFocus has no effect on a
     * view that cannot take focus.
     */
    public void focusAccountInput() {
        if (accountInput != null) {
            accountInput.setFocusable(true);
            accountInput.setFocusableInTouchMode(true);
            accountInput.requestFocus();
        }
    }

    /**
     * Also called by onLoginResult to close the progress dialog; only a dialog that is still
     * showing is dismissed.
     */
    @Override
    public void activityOnDestroy() {
        super.activityOnDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
