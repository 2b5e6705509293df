/*
 * Hosts the SDK's login screens inside one Activity by swapping page views into a single
 * FrameLayout, so only one page is shown at a time. A launch intent may carry a page id and url:
 * jumpLauncherPageId either handles a few ids directly (a transparent shell, the image picker, the
 * phone-state permission) or replays the id through onClick as if a button with that tag were
 * pressed. Without an id, onCreate chooses between the auto-login page and the login page. Every
 * page change goes through intentPage and replaceView, which keep currentView up to date; some
 * pages are created once and reused, others are rebuilt on each visit. Picker, third-party login
 * and permission results return through onActivityResult and onRequestPermissionsResult, and the
 * resource, asset and class-loader hooks prefer PluginManager's objects when it supplies them.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.stackview.AccountCompleteView;
import com.ld.sdk.account.ui.stackview.AccountLoginView;
import com.ld.sdk.account.ui.stackview.AgreementAgreeView;
import com.ld.sdk.account.ui.stackview.AgreementDialog;
import com.ld.sdk.account.ui.stackview.AppUpdateView;
import com.ld.sdk.account.ui.stackview.BaseLoginView;
import com.ld.sdk.account.ui.stackview.BaseStackView;
import com.ld.sdk.account.ui.stackview.BindPhoneView;
import com.ld.sdk.account.ui.stackview.FastRegisterView;
import com.ld.sdk.account.ui.stackview.ForgetPasswordView;
import com.ld.sdk.account.ui.stackview.LoginCompleteView;
import com.ld.sdk.account.ui.stackview.OperateSuccessView;
import com.ld.sdk.account.ui.stackview.PhoneLoginView;
import com.ld.sdk.account.ui.stackview.RegisterView;
import com.ld.sdk.account.ui.stackview.ScanCodeLoginView;
import com.ld.sdk.account.ui.stackview.VerifyPhoneView;
import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.common.util.FunnelReporter;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.PermissionUtil;

/**
 * Page views are built with this instance as their listener; onClick treats the clicked view's tag
 * as one of the OPERATE_ ids below.
 */
public class LoginActivityImpl implements View.OnClickListener, ActivityImpl {
    /* 切换账号 */
    public static final int OPERATE_SWITCH_ACCOUNT = 1;

    /**
     * Same value as the default jumpLauncherPageId uses when the intent carries no page id.
     */
    public static final int OPERATE_UNKNOWN = -1;
    /* 自动登录 */
    public static final int OPERATE_IS_AUTO_LOGIN = 2;
    /* 账号登录 */
    public static final int OPERATE_ACCOUNT_LOGIN = 5;
    /* 第一次忘记密码 */
    public static final int OPERATE_JUMP_FORGET_PASSWORD = 4;
    /* 跳转手机号注册 */
    public static final int OPERATE_JUMP_PHONE_REGISTER = 8;
    /* 账号密码注册 */
    public static final int OPERATE_ACCOUNT_REGISTER = 10;
    /* 跳转到账号登录 */
    public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 11;
    /* 获取验证码 */
    public static final int OPERATE_GET_CODE = 12;
    /* 实名认证 */
    public static final int OPERATE_REAL_NAME_ADD = 21;
    /* 跳转快速注册页 */
    public static final int OPERATE_JUMP_FAST_ACCOUNT_REGISTER = 24;
    /* 显示登录实名认证界面 */
    public static final int OPERATE_SHOW_LOGIN_REAL_NAME = 23;
    /* 快速注册 */
    public static final int OPERATE_ACCOUNT_FAST_REGISTER = 25;
    /* 跳转账号绑定手机 */
    public static final int OPERATE_JUMP_ACCOUNT_BIND_PHONE = 26;
    /* 跳转账号完成页面 */
    public static final int OPERATE_JUMP_ACCOUNT_COMPLETE = 31;
    /* 跳转account服务协议 */
    public static final int OPERATE_JUMP_ACCOUNT_AGREEMENT = 33;
    /* 跳转隐私协议 */
    public static final int OPERATE_JUMP_ACCOUNT_PRIVACY = 35;
    /* 分享明细列表跳转 */
    public static final int OPERATE_SHARE_DETAILED_LIST = 36;
    /* 完成当前页面 */
    public static final int OPERATE_JUMP_FINISH_ACTIVITY = 40;
    /* 分享点击忘记密码 */
    public static final int OPERATE_JUMP_FORGET_PASSWORD_FROM_OUTSIDE = 41;
    /* 分享点击跳转绑定手机 */
    public static final int OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_OUTSIDE = 42;
    /* 分享界面点击解绑手机 */
    public static final int OPERATE_JUMP_ACCOUNT_UNBIND_PHONE_FROM_OUTSIDE = 43;
    /* 分享跳转强制解绑后重新绑定手机 */
    public static final int OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_FORCE = 50;
    /* 分享点击强制验证手机 */
    public static final int OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_FROM_FORCE = 60;
    /* 验证手机返回页面 */
    public static final int OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_BACK = 70;
    /* 验证手机绑定过验证后登录成功 */
    public static final int OPERATE_JUMP_REG_COMPLETE = 80;

    /**
     * Opens VerifyPhoneView with updateBackButton(false, true), unlike the forced-verify id, which
     * passes true first.
     */
    public static final int OPERATE_JUMP_PHONE_VERIFY_LOGIN = 90;
    /* 登录页跳转微信登录 */
    public static final int OPERATE_JUMP_WX_LOGIN = 100;
    /* 登录页跳转QQ登录 */
    public static final int OPERATE_JUMP_QQ_LOGIN = 102;
    /* 微信，qq登录过程中跳转自动登录 */
    public static final int OPERATE_JUMP_QQ_WX_AUTO_LOGIN = 103;
    /* 微信，qq登录过程中跳转自动登录失败 */
    public static final int OPERATE_JUMP_QQ_WX_AUTO_LOGIN_FAIL = 104;
    /* 登录页跳转注册 */
    public static final int OPERATE_JUMP_REGISTER = 105;
    /* 注册流程绑定定手机账号 */
    public static final int OPERATE_REGISTER_COMPLETE_BIND_PHONE = 106;

    /**
     * intentPage has no case for this id, so it falls to the default branch and the page stays as
     * it is.
     */
    public static final int OPERATE_ACCOUNT_SELECT_PAGE = 107;

    /**
     * 扫码登录页面
     */
    public static final int OPERATE_SCAN_CODE_LOGIN_PAGE = 108;

    /**
     * 手机号验证码登陆页面
     */
    public static final int OPERATE_PHONE_CODE_LOGIN_PAGE = 109;
    /**
     * 手机号验证码登陆页面同意协议
     */
    public static final int OPERATE_PHONE_AGREE_AGREEMENT_PAGE = 110;
    /**
     * 同意协议
     */
    public static final int OPERATE_PHONE_AGREE_AGREEMENT = 111;
    /**
     * 不同意协议
     */
    public static final int OPERATE_PHONE_DISAGREE_AGREEMENT = 112;
    /**
     * 游戏更新界面
     */
    public static final int OPERATE_GAME_UPDATE = 113;
    /**
     * 自动登录失败，进入登录界面
     */
    public static final int OPERATE_AUTO_LOGIN_FAIL = 115;

    /**
     * 强制绑定手机登录后进入绑定手机页面
     */
    public static final int OPERATE_REG_BING_PHONE_FORCE = 10005;
    /**
     * 修改成功页面
     */
    public static final int OPERATE_MODIFY_SUCCESS_PAGE = 10004;
    /**
     * 快速注册第一次打开修改页面
     */
    public static final int OPERATE_FAST_REG_BING_PHONE = 10003;

    /**
     * Handled only in jumpLauncherPageId: it requests the phone-state permission and shows no
     * page.
     */
    public static final int OPERATE_GET_PHONE_STATE = 10002;

    /**
     * Used both as a launch page id and as the request code of the gallery picker, which
     * onActivityResult checks.
     */
    public static final int OPERATE_CHOSE_PIC = 10001;

    /**
     * Handled only in jumpLauncherPageId: it makes the window full-screen and transparent and
     * registers the activity without showing a page.
     */
    public static final int OPERATE_CREATE_ACTIVITY = 10006;


    /**
     * Intent extra keys that startLoginActivityByPageId writes and jumpLauncherPageId reads.
     */
    private static final String TAG_PAGE_ID = "pageId";
    private static final String TAG_URL = "url";

    /**
     * Holds exactly one page view; replaceView removes all children before adding the next page.
     */
    private FrameLayout containerView;
    private Activity mActivity;
    /**
     * Rebuilt on every forget-password jump, so nothing from an earlier visit is reused.
     */
    private ForgetPasswordView forgetPasswordView;
    private RegisterView accountRegisterView;
    private FastRegisterView accountFastRegisterView;
    private AccountCompleteView accountCompleteView;
    /* 账号登录 */
    private BaseLoginView baseLoginView;
    /**
     * Set by isAutoLogin or by the registration-complete case; onBackPressed cancels it before
     * returning to the login page.
     */
    private LoginCompleteView autoLoginView;
    /**
     * A new dialog is created for each agreement, privacy or share-list request.
     */
    private AgreementDialog agreementView;
    /**
     * Blank page shown for OPERATE_SHOW_LOGIN_REAL_NAME.
     */
    private BaseStackView emptyView;
    /**
     * The page last passed to replaceView; onBackPressed, onKeyDown and onTouchEvent branch on its
     * type.
     */
    private BaseStackView currentView;
    private BindPhoneView bindPhoneView;
    private VerifyPhoneView verifyPhoneView;
    /**
     * Url from the most recent launch intent, handed to AgreementDialog; onNewIntent overwrites
     * it, with null when the extra is absent.
     */
    private String mUrl;
    private boolean mJumpPage = false;
    private ScanCodeLoginView scanCodeLoginView;
    private PhoneLoginView phoneLoginView;
    private AgreementAgreeView agreementAgreeView;
    /**
     * The page that was showing when the agreement page opened, restored by the agree or disagree
     * case.
     */
    private BaseStackView oldView;
    private AppUpdateView gameUpdateView;
    /**
     * Set when chosePic had to ask for storage permission, so the next storage result goes back to
     * picking instead of the normal permission flow.
     */
    private boolean isQQkefuJump;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The container must be installed before jumpLauncherPageId runs, because routed pages are
        // added to it through replaceView.
        mActivity = activity;
        mActivity.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#80000000"));
        containerView = new FrameLayout(mActivity);
        mActivity.setContentView(containerView);
        // A routed launch returns early and skips auto-login and the setLoginActivity call below;
        // only the create-activity route registers the activity itself.
        if (jumpLauncherPageId(mActivity.getIntent())) {
            return;
        }
        // Paired with setAutoCloseLogin(true) in onDestroy, so the flag stays false while this
        // activity lives.
        UserAccountMgr.getInstance().setAutoCloseLogin(false);
        isAutoLogin();
        UserAccountMgr.getInstance().setLoginActivity(mActivity);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Routes a new launch id onto the existing activity; with no id, the current page stays
        // but mUrl is still refreshed.
        jumpLauncherPageId(intent);
    }

    @Override
    public void onStop() {
        Log.d("AccountMgr", "onStop()");
    }


    @Override
    public void onStart() {
        Log.d("AccountMgr", "onStart()");
    }


    /**
     * Shows LoginCompleteView only when the service agreement is accepted, a saved session loads,
     * and either session.autoLogin is 1 or hasLdsdkDir is true; for example, a session with
     * autoLogin 0 and no directory leads to BaseLoginView.
     */
    private void isAutoLogin() {
        mJumpPage = false;
        // Analytics is initialised before the session is loaded and before any page reports
        // clicks.
        AnalyticsManager.getInstance().init(mActivity.getApplication());
        Session mSessionBean = AccountFileSystem.getInstance().autoLoadUser(mActivity);
        if (UserAccountMgr.getInstance().getServiceAgreement(mActivity) &&
                mSessionBean != null && (mSessionBean.autoLogin == 1||
                        UserAccountMgr.getInstance().hasLdsdkDir())) {
            autoLoginView = new LoginCompleteView(mActivity, false, this);
            replaceView(autoLoginView);
        } else {
            baseLoginView = new BaseLoginView(mActivity, this);
            replaceView(baseLoginView);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array counts as a refusal in the report below.
        if (requestCode == PermissionUtil.REQUEST_PHONE_STATE) {
            PermissionUtil.requestPermission(mActivity);
            if (grantResults.length != 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AnalyticsManager.getInstance().reportClick("Imei权限-同意");
            } else {
                AnalyticsManager.getInstance().reportClick("Imei权限-不同意");
            }
        } else if (requestCode == PermissionUtil.REQUEST_STORAGE) {
            // On the picker path the outcome comes from re-checking the permission rather than
            // from grantResults: granted opens the gallery, refused sends a failure broadcast,
            // which also finishes the activity.
            if(isQQkefuJump){
                if (PermissionUtil.checkPermission(mActivity)) {
                   chosePic();
                }else{
                    sendChosePicBroadcast(false,"");
                }
                return;
            }
            // On the normal storage path the activity finishes after LdSdkManger is notified,
            // whether or not the permission was granted.
            if (grantResults.length != 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AnalyticsManager.getInstance().reportClick("存储权限-同意");
            } else {
                AnalyticsManager.getInstance().reportClick("存储权限-不同意");
            }
            LdSdkManger.getInstance().onResultPhoneStatePermissions();
            mActivity.finish();
        }
        isQQkefuJump = false;
    }

    /**
     * The page id doubles as the request code, so the caller's onActivityResult sees the same id;
     * returns false if building or starting the intent throws.
     */
    public static boolean startLoginActivityByPageId(Activity activity, String url, int id) {
        try {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra(TAG_PAGE_ID, id);
            intent.putExtra(TAG_URL, url);
            activity.startActivityForResult(intent, id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Same as the three-argument form with an empty url.
     */
    public static boolean startLoginActivityByPageId(Activity activity, int id) {
        return startLoginActivityByPageId(activity, "", id);
    }

    /**
     * Returns RESULT_OK in every case; success or failure travels only in the "status" and "desc"
     * extras, and the activity finishes.
     */
    public static void resultToActivity(Activity activity, int code, String message) {
        Intent intent = new Intent();
        intent.putExtra("status", code);
        intent.putExtra("desc", message);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onDestroy() {
        Log.d("AccountMgr", "onDestroy()");
        // Lets the login page release its resources when the activity is destroyed.
        if (baseLoginView != null) {
            baseLoginView.activityOnDestroy();
        }
        UserAccountMgr.getInstance().setAutoCloseLogin(true);
    }

    /**
     * Returns true whenever the intent holds a page id other than -1, so the caller skips its
     * default page. For example, id 42 enables finish-on-touch-outside and then reaches
     * intentPage, which shows BindPhoneView with updateState(true, false, 0).
     */
    private boolean jumpLauncherPageId(Intent intent) {
        if (null != intent) {
            int launcherId = intent.getIntExtra(TAG_PAGE_ID, -1);
            // Read before the id check so that mUrl is updated even when no page id is present.
            mUrl = intent.getStringExtra(TAG_URL);
            if (launcherId != -1) {
                if(launcherId == OPERATE_CREATE_ACTIVITY){
                    // Full-screen transparent window with no page added; the activity acts only as
                    // a registered host for UserAccountMgr.
                    mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    UserAccountMgr.getInstance().setLoginActivity(mActivity);
                    return true;
                }
                if (launcherId == OPERATE_CHOSE_PIC) {
                    chosePic();
                    return true;
                }
                if (launcherId == OPERATE_GET_PHONE_STATE) {
                    PermissionUtil.requestPhoneState(mActivity);
                    return true;
                }
                if (launcherId == OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_OUTSIDE) {
                    mActivity.setFinishOnTouchOutside(true);
                }
                mJumpPage = true;
                // A freshly created View has the id View.NO_ID, which is what the account-complete
                // case passes on when it is reached through this route.
                View view = new View(mActivity);
                view.setTag(launcherId);
                onClick(view);
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the scanner only when leaving a scan page, then swaps in the new content and records
     * it as currentView.
     */
    private void replaceView(BaseStackView newView) {
        if (currentView instanceof ScanCodeLoginView) {
            if (scanCodeLoginView != null) {
                scanCodeLoginView.stopScanning();
            }
        }
        containerView.removeAllViews();
        View view = newView.contentView;
        containerView.addView(view);
        // addView has already given the child FrameLayout params, converting them if needed, so
        // this cast holds.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        // Focus goes to the container so key events such as Enter reach onKeyDown for the new
        // page.
        containerView.requestFocus();
        currentView = newView;
    }


    @Override
    public void onClick(View v) {
        // The tag must be an Integer; a view without a tag would throw here.
        int operId = (int) v.getTag();

        // Actions that arrive while the activity is finishing are ignored, so no page is built on
        // a closing window.
        if (mActivity.isFinishing()) {
            return;
        }
        intentPage(mActivity, operId, v);
    }

    /**
     * Central dispatcher for every operation id; ids with no case here leave the page unchanged.
     */
    private void intentPage(Activity mActivity, int operId, View v) {
        switch (operId) {
            // The funnel event is reported even when there is no auto-login page to switch.
            case OPERATE_SWITCH_ACCOUNT:
                if (autoLoginView != null) {
                    autoLoginView.showChangeAccount();
                }
                FunnelReporter.reportFunnel(80021, "click");
                break;
            // With no login page, this id only finishes the activity, and only when the bind-phone
            // page is showing.
            case OPERATE_ACCOUNT_LOGIN:
                if (baseLoginView != null) {
                    baseLoginView.accountLogin(mActivity);
                } else if (currentView instanceof BindPhoneView) {
                    mActivity.finish();
                }
                break;
            case OPERATE_JUMP_FORGET_PASSWORD:
            case OPERATE_JUMP_FORGET_PASSWORD_FROM_OUTSIDE:
                forgetPasswordView = new ForgetPasswordView(mActivity, this);
                // Passes true only for the id coming from the share screen.
                forgetPasswordView.updateFromLogin(mActivity, operId == LoginActivityImpl.OPERATE_JUMP_FORGET_PASSWORD_FROM_OUTSIDE);
                replaceView(forgetPasswordView);
                break;
            case OPERATE_JUMP_QQ_WX_AUTO_LOGIN_FAIL:
                if (autoLoginView != null) {
                    autoLoginView.showChangeAccount();
                }
                break;
            case OPERATE_ACCOUNT_REGISTER:
            case OPERATE_JUMP_REGISTER:
            case OPERATE_JUMP_PHONE_REGISTER:
                // Three ids share one reused register page; its agreement state is refreshed after
                // it becomes visible.
                AnalyticsManager.getInstance().reportClick("账号密码注册");
                if (accountRegisterView == null) {
                    accountRegisterView = new RegisterView(mActivity, this);
                }
                FunnelReporter.reportFunnel(80017, "click");
                replaceView(accountRegisterView);
                accountRegisterView.updateAgreementState();
                break;
            case OPERATE_JUMP_ACCOUNT_LOGIN:
            case OPERATE_AUTO_LOGIN_FAIL:
                if (baseLoginView == null) {
                    baseLoginView = new BaseLoginView(mActivity, this);
                }
                replaceView(baseLoginView);
                break;
            case OPERATE_SHOW_LOGIN_REAL_NAME:
                if (emptyView == null) {
                    emptyView = new BaseStackView(mActivity);
                }
                replaceView(emptyView);
                break;
            case OPERATE_IS_AUTO_LOGIN:
                isAutoLogin();
                break;
            case OPERATE_JUMP_FAST_ACCOUNT_REGISTER:
                if (accountFastRegisterView == null) {
                    accountFastRegisterView = new FastRegisterView(mActivity, this);
                }
                replaceView(accountFastRegisterView);
                break;
            case OPERATE_JUMP_ACCOUNT_BIND_PHONE:
            case OPERATE_REGISTER_COMPLETE_BIND_PHONE:
                // Worked values: id 26 gives updateState(false, false, 0); id 106 gives
                // updateState(false, false, 106).
                getBindPhoneView().updateState(false, false, operId == OPERATE_REGISTER_COMPLETE_BIND_PHONE ? OPERATE_REGISTER_COMPLETE_BIND_PHONE : 0);
                replaceView(bindPhoneView);
                break;
            case OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_OUTSIDE:
                getBindPhoneView().updateState(true, false, 0);
                replaceView(bindPhoneView);
                break;
            case OPERATE_JUMP_ACCOUNT_UNBIND_PHONE_FROM_OUTSIDE:
            case OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_FORCE:
            case OPERATE_FAST_REG_BING_PHONE:
            case OPERATE_REG_BING_PHONE_FORCE:
                // The second argument is false only for OPERATE_FAST_REG_BING_PHONE: id 10003
                // gives (false, false, 10003), id 50 gives (false, true, 50).
                getBindPhoneView().updateState(false, operId != OPERATE_FAST_REG_BING_PHONE, operId);
                replaceView(bindPhoneView);
                break;
            case OPERATE_JUMP_ACCOUNT_COMPLETE:
                if (accountCompleteView == null) {
                    accountCompleteView = new AccountCompleteView(mActivity, this);
                }
                // Passes the triggering view's id; a view from jumpLauncherPageId gives
                // View.NO_ID.
                accountCompleteView.showCompleteView(mActivity, v.getId());
                replaceView(accountCompleteView);
                break;
            case OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_FROM_FORCE:
            case OPERATE_JUMP_PHONE_VERIFY_LOGIN:
                if (verifyPhoneView == null) {
                    verifyPhoneView = new VerifyPhoneView(mActivity, this);
                }

                // Only the forced-verify route passes true as the first flag.
                if (operId == OPERATE_JUMP_PHONE_VERIFY_LOGIN) {
                    verifyPhoneView.updateBackButton(false, true);
                } else {
                    verifyPhoneView.updateBackButton(true, true);
                }
                replaceView(verifyPhoneView);

                break;
            case OPERATE_JUMP_ACCOUNT_AGREEMENT:
            case OPERATE_JUMP_ACCOUNT_PRIVACY:
            case OPERATE_SHARE_DETAILED_LIST:
                agreementView = new AgreementDialog(mActivity);
                // Uses mUrl from the last launch intent, which may be null if none was given.
                agreementView.showAgreement(operId, mUrl);
                break;
            case OPERATE_JUMP_FINISH_ACTIVITY:
                mActivity.finish();
                break;
            case OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_BACK:
                // Shows the message and falls back to the login page.
                LdToastUitl.ToastMessage(mActivity, "登录失败，请绑定手机！");
                returnLoginView();
                break;
            case OPERATE_JUMP_REG_COMPLETE:
                // The first visit builds the page with true; later visits reuse it and call
                // showAccount(false, true).
                if (autoLoginView == null) {
                    autoLoginView = new LoginCompleteView(mActivity, true, this);
                } else {
                    autoLoginView.showAccount(false, true);
                }
                replaceView(autoLoginView);
                break;
            case OPERATE_JUMP_WX_LOGIN:
                FunnelReporter.reportFunnel(80016, "click");
                // "wx" and "qq" pick the provider; onActivityResult hands results for request
                // codes 1123 and 8888 to WXQQLoginMgr.
                WXQQLoginMgr.getInstance().startLogin(mActivity, "wx", true, this);
                break;
            case OPERATE_JUMP_QQ_LOGIN:
                FunnelReporter.reportFunnel(80015, "click");
                WXQQLoginMgr.getInstance().startLogin(mActivity, "qq", true, this);
                break;
            case OPERATE_SCAN_CODE_LOGIN_PAGE:
                if (scanCodeLoginView == null) {
                    scanCodeLoginView = new ScanCodeLoginView(mActivity, this);
                }
                // Scanning starts after the swap, because replaceView stops scanning when the scan
                // page is the one being left.
                replaceView(scanCodeLoginView);
                scanCodeLoginView.startScanning();
                break;
            case OPERATE_PHONE_CODE_LOGIN_PAGE:
                if (phoneLoginView == null) {
                    phoneLoginView = new PhoneLoginView(mActivity, this);
                }
                replaceView(phoneLoginView);
                break;
            case OPERATE_PHONE_AGREE_AGREEMENT_PAGE:
                if (agreementAgreeView == null) {
                    agreementAgreeView = new AgreementAgreeView(mActivity, this);
                }
                // Only the first page is remembered, so opening the agreement page twice still
                // returns to the page that came before it.
                if (oldView == null) {
                    oldView = currentView;
                }
                replaceView(agreementAgreeView);
                break;
            case OPERATE_PHONE_AGREE_AGREEMENT:
            case OPERATE_PHONE_DISAGREE_AGREEMENT:
                // Agreeing calls agreement() on the saved page before restoring it; both choices
                // clear oldView.
                if (operId == OPERATE_PHONE_AGREE_AGREEMENT) {
                    oldView.agreement();
                }
                replaceView(oldView);
                oldView = null;
                break;
            case OPERATE_GAME_UPDATE:
                // Rebuilt on each request; onBackPressed returns early for this page and leaves it
                // in place.
                gameUpdateView = new AppUpdateView(mActivity, this);
                replaceView(gameUpdateView);
                break;
            case OPERATE_MODIFY_SUCCESS_PAGE:
                // A new success page each time, not kept in a field.
                replaceView(new OperateSuccessView(mActivity, this));
                break;
            default:
                break;
        }
    }

    /**
     * With storage permission it opens the gallery for images under request code
     * OPERATE_CHOSE_PIC; otherwise it sets isQQkefuJump and asks for permission, and
     * onRequestPermissionsResult calls this method again.
     */
    private void chosePic() {
        if (PermissionUtil.checkPermission(mActivity)) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            mActivity.startActivityForResult(intent, OPERATE_CHOSE_PIC);
        } else {
            isQQkefuJump = true;
            PermissionUtil.requestPermission(mActivity);
        }
    }

    /**
     * Creates the bind-phone page on first use; the callers then read bindPhoneView, which this
     * call has set.
     */
    private BindPhoneView getBindPhoneView() {
        if (bindPhoneView == null) {
            bindPhoneView = new BindPhoneView(mActivity, this);
        }
        return bindPhoneView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1123 forwards the data only when it is non-null; 8888 retries whatever the result code.
        if (requestCode == 1123) {

            if (data != null) {
                WXQQLoginMgr.getInstance().handleLoginResult(data);
            }
        } else if (requestCode == 8888) {
            WXQQLoginMgr.getInstance().retryLogin();
        } else if (requestCode == OPERATE_CHOSE_PIC) {
            // A cancelled pick reports failure; an OK result with no data URI sends nothing and
            // leaves the activity open.
            if (resultCode != Activity.RESULT_OK) {
                sendChosePicBroadcast(false,"");
            }  else {
                if (data != null && data.getData() != null) {
                    sendChosePicBroadcast(true, data.getDataString());
                }
            }
        }
    }

    /**
     * setPackage limits delivery to this app's own receivers; sending the broadcast also finishes
     * the activity.
     */
    private void sendChosePicBroadcast(boolean isSuccess, String imageUri) {
        Intent intent = new Intent();
        intent.setPackage(mActivity.getPackageName());
        intent.setAction("sdk_chose_pic");
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("image_uri",imageUri);
        mActivity.sendBroadcast(intent);
        mActivity.finish();
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // Enter submits the account login or register form; other keys and other pages are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (currentView instanceof AccountLoginView) {
                if (baseLoginView != null) {
                    baseLoginView.accountLogin(mActivity);
                }
            } else if (currentView instanceof RegisterView) {
                if (accountRegisterView != null) {
                    accountRegisterView.register(mActivity);
                    accountRegisterView.updateAgreementState();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Resume and pause are reported in pairs through LdReportDataMgr.
        LdReportDataMgr.getInstance().activityResume(mActivity);
    }

    @Override
    public void finish() {
        // Only logs; it does not finish the activity.
        Log.d("AccountMgr", "finish()");
    }

    @Override
    public void onPause() {
        LdReportDataMgr.getInstance().activityPause(mActivity);
    }


    @Override
    public boolean onBackPressed() {
        // The update page returns false before any page change.
        if (currentView != null && currentView instanceof AppUpdateView) {
            return false;
        }
        // In this one host package the account login page makes back return true and stays put.
        if (mActivity.getPackageName().equals("com.android.flysilkworm")) {
            if (currentView instanceof AccountLoginView) {
                return true;
            }
        }
        // Trace for the auto-login page: it is cancelled and the login page shown, then
        // currentView is the login page, so the next check calls returnLoginView again with the
        // same view.
        if (currentView != null && autoLoginView != null && currentView == autoLoginView) {
            autoLoginView.cancel();
            returnLoginView();
        }
        // Verify-phone, account-complete and bind-phone pages stay on back; any other page, the
        // login page included, is replaced by the login page.
        if (currentView != null && currentView != verifyPhoneView &&
                currentView != accountCompleteView && currentView != bindPhoneView) {
            returnLoginView();
        }
        return false;
    }

    private void returnLoginView() {
        // Reuses the existing login page when there is one, keeping a single BaseLoginView.
        if (baseLoginView == null) {
            baseLoginView = new BaseLoginView(mActivity, this);
        }

        replaceView(baseLoginView);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // A touch-down while the login page shows is reported to it as a click on blank space.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (currentView instanceof BaseLoginView)) {
            baseLoginView.blankClick();
        }
    }

    @Override
    public Configuration onConfigurationChanged(Configuration config) {
        return config;
    }

    @Override
    public Resources.Theme getTheme(Resources.Theme systemTheme) {
        return systemTheme;
    }

    @Override
    public Resources getResources(Resources systemResource) {
        // Plugin resources are preferred when PluginManager supplies them.
        Resources resources = PluginManager.getInstance().getResources();
        if (resources != null) {
            systemResource = resources;
        }
        // Any non-default font scale, say 1.3, makes the whole configuration reset to defaults,
        // which brings fontScale back to 1.0 and also resets the other configuration fields.
        if (systemResource.getConfiguration().fontScale != 1.0f) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            systemResource.updateConfiguration(configuration, systemResource.getDisplayMetrics());
        }
        return systemResource;
    }

    @Override
    public AssetManager getAssets(AssetManager systemAssets) {
        // The plugin's asset manager is used when there is one, otherwise the system's.
        if (PluginManager.getInstance().getAssetManager() != null) {
            return PluginManager.getInstance().getAssetManager();
        }
        return systemAssets;
    }

    @Override
    public ClassLoader getClassLoader(ClassLoader systemClassLoader) {
        // The plugin dex class loader is used when there is one, otherwise the system's.
        if (PluginManager.getInstance().getDexClassLoader() != null) {
            return PluginManager.getInstance().getDexClassLoader();
        }
        return systemClassLoader;
    }

}
