/*
 * Runs the forgotten-password form: phone, new password and SMS code fields, a get-code link and a
 * submit button, each delegating to helper listeners in the package. requestVerifyCode and
 * submitNewPassword each show a progress dialog and pass it to a callback object together with
 * this view. Back navigation goes through the listener passed in, keyed by a view tag that
 * updateFromLogin switches between 11 and 40.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.common.util.DeviceUtil;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

public class ForgetPasswordView extends BaseStackView
{
	Activity activity;
	View hiddenView;
	MyEditText phoneEdit;
	MyEditText passwordEdit;
	MyEditText codeEdit;
	Button submitButton;
	TextView getCodeText;
	/**
	 * Set only by updateFromLogin; it records which tag the back views carry.
	 */
	boolean fromLogin;
	private View backLoginView;
    /**
     * 输入监听接口
     */
	private MyEditText.TextWatcherListener textWatcher = new PasswordTextWatcher(this);
    /**
     * 软键盘监听接口
     */
	private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);

	public ForgetPasswordView(Activity activity, View.OnClickListener listener) {
		super(activity, "ld_forget_password");
		this.activity = activity;
		initViews(activity, listener);
	}

    /**
     * 初始化控件
     * @param activity
     * @param listener
     */
	private void initViews(Activity activity, View.OnClickListener listener) {
		phoneEdit = ((MyEditText)contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "register_phone_number")));
		passwordEdit = ((MyEditText)contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "register_account_password")));
		codeEdit = ((MyEditText)contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "register_phone_code")));
		getCodeText = ((TextView)contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "find_account_password_get_code")));
		submitButton = ((Button)contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "forget_phone_password")));
		getCodeText.setOnClickListener(new GetCodeClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));

		backLoginView = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "back_login"));
		backLoginView.setTag(Integer.valueOf(11));
		backLoginView.setOnClickListener(listener);
		// Never added to the layout. It carries the same tag and listener as the back link, so
		// performing a click on it triggers the same action without a visible view.
		hiddenView = new View(activity);
		hiddenView.setTag(Integer.valueOf(11));
		hiddenView.setOnClickListener(listener);
		phoneEdit.setOnEditorActionListener(editorActionListener);
		passwordEdit.setOnEditorActionListener(editorActionListener);
		codeEdit.setOnEditorActionListener(editorActionListener);

		phoneEdit.setTextWatcherListener(textWatcher);
		passwordEdit.setTextWatcherListener(textWatcher);
		codeEdit.setTextWatcherListener(textWatcher);
	}

	/**
	 * Chooses tag 40 when fromLogin is true and 11 otherwise, retagging both back views together
	 * so they stay identical. It also prefills the phone from the current session when a phone is
	 * bound, and leaves the field untouched otherwise.
	 */
	public void updateFromLogin(Activity activity, boolean fromLogin) {
		this.fromLogin = fromLogin;
		if (fromLogin) {
			backLoginView.setTag(Integer.valueOf(40));
			hiddenView.setTag(Integer.valueOf(40));
		}else {
			backLoginView.setTag(Integer.valueOf(11));
			hiddenView.setTag(Integer.valueOf(11));
		}
		if(AccountApiImpl.getInstance().isBindPhone()){
			phoneEdit.setText(UserAccountMgr.getInstance().getCurSession().mobile);
		}
	}

    /**
     * 请求短信验证码，调用  UserAccountMgr.getInstance().requestVerifyCode
     * @param activity
     */
	public void requestVerifyCode(Activity activity){
		// The dialog goes to the callback, which dismisses it when the reply arrives, so it is not
		// closed here.
		Dialog progressDialog = LdDialogHelper.showProgress(activity, "", false);
		// The phone is sent as typed; no local format check runs before the request.
		UserAccountMgr.getInstance().requestVerifyCode(phoneEdit.getTextContent(),
				VerifyCodeType.TYPE_FIND_PASSWORD_CODE, new FindPasswordCodeCallback(this, progressDialog, activity));
	}

    /**
     * 提交新密码,调用AccountApiImpl.getInstance().findPassword
     */
	public void submitNewPassword(){
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.phone = phoneEdit.getTextContent();
		accountInfo.password = passwordEdit.getTextContent();
		accountInfo.verifyCode = codeEdit.getTextContent();

		// Only the password is checked locally, before any dialog is shown, so an invalid password
		// returns with just the toast; phone and code go out unchecked.
		if(DeviceUtil.isPasswordInvalid(accountInfo.password)){
			LdToastUitl.ToastMessage(activity, "密码8-16个字符，必须包含数字和字母");
			return;
		}

		// Shown only after validation passes, then handed to FindPasswordCallback along with this
		// view.
		Dialog progressDialog = LdDialogHelper.showProgress(activity, "", false);
		AccountApiImpl.getInstance().findPassword(accountInfo, new FindPasswordCallback(this, progressDialog));
	}

}
