/*
 * Base for the login and register pages: it inflates a layout by name into contentView and turns
 * server result codes into page jumps, toasts, dialogs or a login callback. Jumps work by building
 * a throwaway View tagged with an operation constant and clicking it through a page listener, so
 * the listener gets the target as the view's tag. setThirdPartyLogin wires the agreement links,
 * agreement checkbox, wx, qq, QR-code and register entries from the init result. It attaches the
 * current value of mOnClickListener, so that field must be set first. The agreement checkbox it
 * finds is also read and toggled by LoginOptionClickListener.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.LdReportDataMgr;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.dlg.OutLinkDialog;
import com.ld.sdk.account.ui.dlg.PopupDialog;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

public class BaseStackView {
    /**
     * 登录获取自动登录信息
     */
    public static final int OPERATE_USER_LOGIN = 0;

    /**
     * 用户注册
     */
    public static final int OPERATE_USER_REGISTER = 1;
    /**
     * 快捷注册
     */
    public static final int OPERATE_USER_FAST_REGISTER = 2;

    /**
     * Phone operation types. OPERATE_PHONE_REGISTER picks the phone label for the register report
     * in handleLoginResult, and LoginCallback passes OPERATE_PHONE_LOGIN when the session has no
     * phone.
     */
    public static final int OPERATE_PHONE_LOGIN = 3;
    public static final int OPERATE_PHONE_REGISTER = 4;

    /**
     * Handles clicks on the wx and qq icons; it reads mAcceptAgreementCheckBox, so that field must
     * be found before those icons can be clicked.
     */
    private View.OnClickListener mLoginOptionListener = new LoginOptionClickListener(this);
    /**
     * Found by setThirdPartyLogin; null until that method runs.
     */
    public CheckBox mAcceptAgreementCheckBox;
    /**
     * Set by LoginOptionClickListener to the wx or qq page id when that login was tapped before
     * the agreement was accepted.
     */
    public int mQQWxLoginPageId;
    /**
     * Page navigation listener that receives the tagged views; setThirdPartyLogin attaches the
     * value held at call time, so assign it before calling.
     */
    public View.OnClickListener mOnClickListener;
    public View contentView;

    /**
     * Uses a plain empty View as content instead of inflating a layout.
     */
    public BaseStackView(Context context) {
        contentView = new View(context);
    }

    public BaseStackView(Activity activity, String view) {
        inflateContentView(activity, view);
    }


    /**
     * Looks up the layout resource by its name string at run time and inflates it with no parent,
     * so the root's own layout params are not applied until it is attached.
     */
    private void inflateContentView(Activity activity, String viewId) {
        int res = ResourceUtil.getResourceId(activity, "layout", viewId);
        contentView = LayoutInflater.from(activity).inflate(res, null);
    }


    /**
     * 操作成功反馈到界面
     *
     * @param operateType 操作类型
     */
    protected boolean onRegisterResult(Activity activity, String userName, int operateType, int code, String desp, final View.OnClickListener clickListener) {
        // Any code other than 1000 is treated as failure: the server text is shown as a toast and
        // the caller gets false.
        if (code != 1000) {
            VerifyCodeHelper.showToast(activity, desp);
            return false;
        }
        // Once registration succeeds the agreement is stored as accepted, then the register event
        // is reported.
        UserAccountMgr.getInstance().setServiceAgreement(activity, true);
        //注册成功,记录游戏平台注册事件
        LdReportDataMgr.getInstance().setRegister(userName, "账号注册");

        // Account registration follows the init setting bindPhoneReg: 0 shows a toast and waits
        // 1500 ms so it can be read, 1 and 2 pick other tags and keep the 50 ms wait. With no init
        // result or another value the view has no tag, yet the click still fires.
        if (operateType == OPERATE_USER_REGISTER) {
            final View view = new View(activity);
            int TIME = 50;
            InitResult initResult = AccountApiImpl.getInstance().getInitResult();
            if (initResult != null && initResult.bindPhoneReg == 0) {//不绑定手机
                TIME = 1500;
                LdToastUitl.ToastMessage(activity, "注册成功，即将跳转自动登录");
                view.setTag(LoginActivityImpl.OPERATE_JUMP_REG_COMPLETE);//跳auto_login
            } else if (initResult != null && initResult.bindPhoneReg == 1) {//完成注册绑定手机
                view.setTag(LoginActivityImpl.OPERATE_REGISTER_COMPLETE_BIND_PHONE);//完成注册
            } else if (initResult != null && initResult.bindPhoneReg == 2) {//去完善发送验证码（注册成功直接登录，最后一页）
                view.setTag(LoginActivityImpl.OPERATE_REG_BING_PHONE_FORCE);
            }

            // Posted on the manager's handler; DelayedClickTask skips the click if the activity is
            // finishing by then, so a closed page does not navigate.
            UserAccountMgr.getInstance().getHandler().postDelayed(new DelayedClickTask(this, activity, view, clickListener), TIME);
        } else {
            // Other register types jump straight to the auto-login page, with no delay.
            final View view = new View(activity);
            view.setTag(LoginActivityImpl.OPERATE_JUMP_REG_COMPLETE);//跳auto_login
            view.setOnClickListener(clickListener);
            view.performClick();
        }
        return true;

    }

    /**
     * 登陆结果反馈到界面
     */
    protected boolean handleLoginResult(Activity activity, int operateType, int resultCode, String desp, Session session, final View.OnClickListener clickListener) {
        // These five codes are failures. session.errorType chooses how the message is shown, using
        // the server title and message for the two dialog kinds. An errorType other than the three
        // shows nothing, and a null session or errorType falls back to a toast.
        if (resultCode == 1001 || resultCode == 1002
                || resultCode == 1003
                || resultCode == 1004
                || resultCode == 1006) {
            if (session != null && session.errorType != null) {
                if (session.errorType.equals("out_link")) {
                    new OutLinkDialog(activity).show(session.errorTitle, session.errorMessage);
                } else if (session.errorType.equals("popups")) {
                    new PopupDialog(activity).show(session.errorTitle, session.errorMessage);
                } else if (session.errorType.equals("toast")) {
                    VerifyCodeHelper.showToast(activity, desp);
                }
            } else {
                VerifyCodeHelper.showToast(activity, desp);
            }
            return false;
        } else if (resultCode == 2) {
            UserAccountMgr.getInstance().notifyLoginResult(resultCode, desp, session);
        } else {
            // Any other code is handled as success and needs a non-null session. Account
            // registrations clear hideBindPhone.
            if (operateType == OPERATE_USER_FAST_REGISTER || operateType == OPERATE_USER_REGISTER) {
                session.hideBindPhone = 0;
            }
            if (session.firstlogin) {//注册成功记录游戏平台事件
                // For example, a first login after OPERATE_PHONE_REGISTER reports the phone label,
                // and every other type reports the account label.
                String registerType = operateType == OPERATE_PHONE_REGISTER ? "手机注册" : "账号注册";
                LdReportDataMgr.getInstance().setRegister(session.userName, registerType);
            }

            AccountApiImpl.getInstance().getRealAuth();//登录成功后跳转实名

            if (resultCode == 3005) {//识别账号风险
                jumpWithTag50(activity, clickListener);
            } else if (resultCode == 3004) {//根据手机号是否完成账号注册绑定，验证手机号验证码
                // With no stored mobile, the page is closed if it is a LoginActivity, the session
                // is flagged for phone verification and page 43 is opened. With a mobile, the
                // verify-phone jump runs in place.
                if (session.mobile == null || session.mobile.equals("")) {
                    if (activity instanceof LoginActivity) {
                        activity.finish();
                    }
                    session.isVerifyPhone = true;
                    LoginActivityImpl.startLoginActivityByPageId(activity, 43);
                } else {
                    jumpWithTag60(activity, clickListener);
                }
            } else {
                //登录 成功回调到接口
                UserAccountMgr.getInstance().notifyLoginResult(resultCode, "登录成功", session);
                VerifyCodeHelper.finishActivity(activity, desp);
                return true;
            }
            return true;
        }
        // Reached only for code 2.
        return false;
    }

    //去识别风险
    protected void jumpWithTag50(Context context, final View.OnClickListener clickListener) {
        final View view = new View(context);
        view.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_FORCE);
        view.setOnClickListener(clickListener);
        view.performClick();
    }

    //绑定手机
    protected void jumpWithTag60(Context context, final View.OnClickListener clickListener) {
        final View view = new View(context);
        view.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_FROM_FORCE);
        view.setOnClickListener(clickListener);
        view.performClick();
    }

    public void agreement() {

    }

    //跳协议
    public void jumpToPage(Context context, final View.OnClickListener clickListener, int what) {
        final View view = new View(context);
        view.setTag(what);
        view.setOnClickListener(clickListener);
        view.performClick();
    }

    /**
     * 设置联系客服
     */
    public void setContactService(Context context) {
        // The layout must contain contact_service_view, because the lookup result is used without
        // a null check.
        View serviceView = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "contact_service_view"));
        serviceView.setOnClickListener(new FeedbackClickListener(this, context));
    }


    /**
     * 获取View id
     */
    public int getViewId(String idStr) {
        // Resolves the id name through the content view's context on each call; nothing is cached.
        return ResourceUtil.getResourceId(contentView.getContext(), "id", idStr);
    }

    public View getViewById(String idStr) {
        // Returns null when the id is not in the inflated layout.
        return contentView.findViewById(ResourceUtil.getResourceId(contentView.getContext(), "id", idStr));
    }

    public void setTextViewAntiAlias(TextView view) {
        view.getPaint().setAntiAlias(true);
    }

    public void activityOnDestroy() {

    }

    public void setTextBold(TextView view) {
        // Drawing glyphs with both fill and stroke thickens them; the stroke width is handed to
        // Paint as is.
        view.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        float strokeInDp = 0.2f;
        view.getPaint().setStrokeWidth(strokeInDp);
        view.getPaint().setAntiAlias(true);
    }

    /**
     * 设置三方登录
     */
    public void setThirdPartyLogin() {
        // Every view looked up here must exist in the layout, since none of the lookups is
        // null-checked.
        Context context = contentView.getContext();
        TextView serviceView = (TextView) getViewById("show_agreement");
        serviceView.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_AGREEMENT);
        serviceView.setOnClickListener(mOnClickListener);
        serviceView.getPaint().setAntiAlias(true);

        TextView privacy = (TextView) getViewById("privacy_policy");
        privacy.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_PRIVACY);
        privacy.setOnClickListener(mOnClickListener);
        privacy.getPaint().setAntiAlias(true);

        mAcceptAgreementCheckBox = (CheckBox) getViewById("register_accept_agreement");

        // The saved agreement state is restored only outside ad serving; otherwise the box keeps
        // its layout default.
        if (!LdReportDataMgr.getInstance().isAdServing()) {
            boolean statusFlag = UserAccountMgr.getInstance().getServiceAgreement(context);
            mAcceptAgreementCheckBox.setChecked(statusFlag); //记住协议选中状态
        }

        // The listener is attached after the restore, so restoring the saved state does not write
        // it back to the manager.
        mAcceptAgreementCheckBox.setOnCheckedChangeListener(new AgreementCheckedListener(this));

        InitResult initResult = AccountApiImpl.getInstance().getInitResult();
        ImageView wxLogin = (ImageView) getViewById("wx_login");

        // Each of wx, qq and QR login is active only when its init flag equals 1, and a missing
        // init result hides all three. wx and qq otherwise keep their layout visibility, while QR
        // is made VISIBLE explicitly.
        if (initResult != null && initResult.wxLogin == 1) {
            wxLogin.setOnClickListener(mLoginOptionListener);
        } else {
            wxLogin.setVisibility(View.GONE);
        }

        ImageView qqLogin = (ImageView) getViewById("qq_login");

        if (initResult != null && initResult.qqLogin == 1) {
            qqLogin.setOnClickListener(mLoginOptionListener);
        } else {
            qqLogin.setVisibility(View.GONE);
        }

        ImageView qrCodeLogin = (ImageView) getViewById("qrcode_login");

        if (initResult != null && initResult.isQrCode == 1) {
            qrCodeLogin.setVisibility(View.VISIBLE);
            qrCodeLogin.setTag(LoginActivityImpl.OPERATE_SCAN_CODE_LOGIN_PAGE);
            qrCodeLogin.setOnClickListener(mOnClickListener);
        } else {
            qrCodeLogin.setVisibility(View.GONE);
        }

        TextView registerView = (TextView) getViewById("register_view");

        // The register link is live only on AccountLoginView when accountReg is 1; otherwise it is
        // INVISIBLE and still takes up its space.
        if (this instanceof AccountLoginView && initResult != null && initResult.accountReg == 1) {
            registerView.setTag(LoginActivityImpl.OPERATE_JUMP_REGISTER);
            registerView.setOnClickListener(mOnClickListener);
            setTextViewAntiAlias(registerView);
        } else {
            registerView.setVisibility(View.INVISIBLE);
        }

    }

}
