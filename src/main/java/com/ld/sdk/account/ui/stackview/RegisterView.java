/*
 * Builds the account registration form and wires its links, checkbox, eye icons and Enter keys.
 * The register button or Enter reaches doRegister, which checks the agreement box and the password
 * rule before calling AccountApiImpl.accountReg. RegisterCallback then finishes the request. The
 * registering flag, the field references and clickListener are package-visible so the helper
 * listener classes here can read and change them.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.common.util.DeviceUtil;
import com.ld.sdk.common.util.FunnelReporter;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

public class RegisterView extends BaseStackView {
    Activity activity;
    MyEditText usernameInput;
    MyEditText passwordInput;
    MyEditText confirmPasswordInput;
    CheckBox agreeCheckBox;
    Button registerButton;
    boolean registering; // 注册请求进行中，防止重复提交

    /**
     * Shared by all three inputs, though it reacts only to the two password fields.
     */
    private MyEditText.TextWatcherListener pwdTextWatcher = new PwdTextWatcher(this);
    private TextView.OnEditorActionListener editorActionListener = new RegisterEnterKeyListener(this);
    ImageView seePwdImage; //密码是否明文记号
    ImageView seeConfirmPwdImage;
    /**
     * The caller's listener, which tells actions apart by the view's tag. RegisterCallback also
     * passes it to onRegisterResult.
     */
    View.OnClickListener clickListener;

    public RegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_register_account");

        clickListener = listener;
        initViews(activity);
    }

    /**
     * Besides the superclass behaviour, this ticks the box, which fires its CheckedChangeListener
     * if the state changes.
     */
    @Override
    public void agreement() {
        super.agreement();
        agreeCheckBox.setChecked(true);
    }

    private void initViews(Activity activity) {
        this.activity = activity;
        usernameInput =  contentView.findViewById( //用户名
                ResourceUtil.getResourceId(activity, "id", "register_account_username"));
        passwordInput =  contentView.findViewById( //密码
                ResourceUtil.getResourceId(activity, "id", "register_account_password"));
        confirmPasswordInput =  contentView.findViewById( //确认密码
                ResourceUtil.getResourceId(activity, "id", "register_confirm_account_password"));

        View agreementlayout = ResourceUtil.findView(activity,"agreement_layout", contentView);
        // The checkbox is kept both here and in the superclass field mAcceptAgreementCheckBox, so
        // code in either class sees the same view.
        agreeCheckBox = mAcceptAgreementCheckBox = (CheckBox) ResourceUtil.findView(activity, "register_accept_agreement", contentView);
        // Runs before the change listener is attached below, so setting the initial state fires no
        // callback.
        updateAgreementState();
        agreementlayout.setOnClickListener(new AgreementLayoutClickListener(this));
        TextView userServiceUriTv = (TextView) ResourceUtil.findView(activity,"show_agreement", contentView);
        userServiceUriTv.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_AGREEMENT);
        userServiceUriTv.setOnClickListener(clickListener);
        userServiceUriTv.getPaint().setAntiAlias(true);

        TextView privacyPolicyUriTv = (TextView) ResourceUtil.findView(activity,"privacy_policy", contentView);
        privacyPolicyUriTv.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_PRIVACY);
        privacyPolicyUriTv.setOnClickListener(clickListener);
        privacyPolicyUriTv.getPaint().setAntiAlias(true);

        agreeCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));

        registerButton = (Button) contentView.findViewById(
                ResourceUtil.getResourceId(activity, "id", "register_account_register"));
        registerButton.setOnClickListener(new RegisterClickListener(this));

        TextView tv = ((TextView) contentView.findViewById(
                ResourceUtil.getResourceId(activity, "id", "back_login")));
        tv.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
        tv.setOnClickListener(clickListener);

        usernameInput.setOnEditorActionListener(editorActionListener);
        passwordInput.setOnEditorActionListener(editorActionListener);
        confirmPasswordInput.setOnEditorActionListener(editorActionListener);

        usernameInput.setTextWatcherListener(pwdTextWatcher);
        passwordInput.setTextWatcherListener(pwdTextWatcher);
        confirmPasswordInput.setTextWatcherListener(pwdTextWatcher);

        seePwdImage = (ImageView)ResourceUtil.findView(activity, "see_pwd_img", contentView);
        seeConfirmPwdImage = (ImageView)ResourceUtil.findView(activity, "see_pwd_img1", contentView);
        seePwdImage.setOnClickListener(new SeePwdClickListener(this));
        seeConfirmPwdImage.setOnClickListener(new SeeConfirmPwdClickListener(this));

        setContactService(activity);
    }

    /**
     * Public entry also used by RegisterEnterKeyListener.
     */
    public void register(Activity activity) {
        doRegister(activity);
    }

    private void doRegister(final Activity activity) {
        // The flag is set before validation, so every early return below must clear it again, or
        // later taps would be ignored.
        if (registering) {
            return;
        }else {
            registering = true;
        }
        if (!agreeCheckBox.isChecked()) {
            registering = false;
            LdToastUitl.ToastMessage(this.activity, "请勾选以上协议");
            return;
        }
        FunnelReporter .reportFunnel( 80019, "click");

        final AccountInfo accountInfo = new AccountInfo();
        accountInfo.userName = usernameInput.getTextContent();
        accountInfo.password = passwordInput.getTextContent();
        accountInfo.confirmNewPwd = confirmPasswordInput.getTextContent();
        // For example, "abc12345" passes with 8 characters, letters and a digit. "abcdefgh" fails
        // for lacking a digit, and "a1b2c3" fails for being shorter than 8.
        if (DeviceUtil.isEmpty(accountInfo.password) || !DeviceUtil.containsDigit(accountInfo.password) || !DeviceUtil.containsLetter(accountInfo.password) || accountInfo.password.length()<8) {
            registering = false;
            LdToastUitl.ToastMessage(this.activity, "密码8-20个字符，必须包含数字和字母");
            return;
        }

        // The dialog and the analytics record code are passed to RegisterCallback, which dismisses
        // the dialog and ends the record when the reply arrives.
        final Dialog dialog = LdDialogHelper.showProgress(activity, "账号注册中", false);
        int code = AnalyticsManager.getInstance().startRecord("ldsdk_account_reg", "账号注册");
        AccountApiImpl.getInstance().accountReg(accountInfo, new RegisterCallback(this, dialog, activity, code, accountInfo));
    }

    /**
     * Ticks the box while UserAccountMgr reports isLoginBusy and clears it otherwise. The null
     * check covers calls made before initViews has found the checkbox.
     */
    public void updateAgreementState() {
        if(agreeCheckBox!=null){
            if(UserAccountMgr.getInstance().isLoginBusy()){
                agreeCheckBox.setChecked(true);
            }else {
                agreeCheckBox.setChecked(false);
            }
        }
    }
}
