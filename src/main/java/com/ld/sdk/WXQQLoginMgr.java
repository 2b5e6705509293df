/*
 * Singleton that runs QQ and WeChat authorization through an external login activity and carries
 * the results back into the SDK. startLogin registers a single-use QqWxBindBroadcast, saves the
 * request for retryLogin and starts an analytics record. It then launches the external activity,
 * shows a dialog through UserAccountMgr.showLoginActivity, or requests version info when the
 * activity cannot be resolved. The activity's result comes back through handleLoginResult, while
 * the authorization data arrives through the broadcast, which removes itself via
 * unregisterBindReceiver.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.ui.dlg.ApkInstallDialog;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * 微信登录管理工具
 */
public class WXQQLoginMgr {

    private static WXQQLoginMgr instance;

    private Activity activity;
    private Context context;
    private String loginType;
    private boolean isLogin;//是否授权登录
    private View.OnClickListener clickListener;

    public static synchronized WXQQLoginMgr getInstance() {
        if (instance == null) {
            instance = new WXQQLoginMgr();
        }
        return instance;
    }

    /**
     * The context is kept for unregistration. On Android 14 and later the receiver is exported, so
     * broadcasts from other apps are delivered to it.
     */
    private void registerBindReceiver(Context context) {
        this.context = context;
        bindReceiver = new QqWxBindBroadcast(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ld_qq_wx_empower");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.context.registerReceiver(bindReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(bindReceiver, filter);
        }
    }

    /**
     * Nulling bindReceiver turns repeated calls into no-ops and lets startLogin register again.
     */
    public void unregisterBindReceiver() {
        if (context != null && bindReceiver != null) {
            context.unregisterReceiver(bindReceiver);
            bindReceiver = null;
        }
    }

    /**
     * Replays the last startLogin arguments; called before any startLogin, it fails inside
     * startLogin's catch and does nothing.
     */
    public void retryLogin() {
        startLogin(activity, loginType, isLogin, clickListener);
    }

    public void login(Activity activity, String loginType) {
        // Always runs in bind mode and reuses the click listener saved by the previous startLogin.
        startLogin(activity, loginType, false, clickListener);
    }

    public void startLogin(final Activity activity, String loginType, boolean isLogin, View.OnClickListener clickListener) {
        try {

            // Only one receiver exists at a time; it stays registered until a broadcast is handled
            // or unregisterBindReceiver runs.
            if (bindReceiver == null) {
                registerBindReceiver(activity.getApplicationContext());
            }

            this.activity = activity;
            this.loginType = loginType;
            this.clickListener = clickListener;
            this.isLogin = isLogin;
            if (isLogin) {
                // notifyLoginResult clears this pending listener on the next login result.
                UserAccountMgr.getInstance().setPendingListener(new QqWxPageLoginListener(activity));
            }

            // 准备日志信息
            if (loginType.equals("qq") || loginType.equals("wx")) {
                // Any other login type starts no record and keeps the previous loginRecordId.
                String id = "ldsdk_qq_login";
                String loginMode = "QQ登录";
                if (loginType.equals("wx")) {
                    id = "ldsdk_wechat_login";
                    loginMode = "微信登录";
                }
                loginRecordId = AnalyticsManager.getInstance().startRecord(id,loginMode);
            }

            Intent modIntent = new Intent();
            modIntent.putExtra("isLogin",isLogin);
            modIntent.setClassName("com.android.flysilkworm", "com.android.accountmanager.LoginActivity");
            // A live activity with that class name must exist. A store version of 0 or at least
            // 33310 launches directly, while e.g. 33309 takes the dialog path.
            if (activity.getPackageManager().resolveActivity(modIntent, 0) != null) {
                int ldStoreVersion =  ProviderUtils.getLdStoreVersion(activity);
                if (ldStoreVersion == 0 || ldStoreVersion >= 33310) {
                    launchLoginActivity(modIntent);
                } else {
                    UserAccountMgr.getInstance().showLoginActivity(new GameCenterUpdateDialogListener(this));
                }
            }
            else {
                // When the activity cannot be resolved, ThirdPartyLoginInfoCallback receives the
                // prepared intent and activity once the version info returns.
                AccountApiImpl.getInstance().getLDQVersionInfo(new ThirdPartyLoginInfoCallback(this, modIntent, activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ApkInstallDialog loginDialog;

    int loginRecordId;

    /**
     * Set on launch and cleared by handleLoginResult or by ResetFlagRunnable 2000 ms after launch.
     */
    boolean loggingIn;

    void dispatchLoginResult(LDQInfoResult info) {
        // The plugin info dialog is shown only when loginDialog is not already showing.
        if (loginDialog == null || !loginDialog.isShowing()) {
            UserAccountMgr.getInstance().showLoginActivity(new PluginInfoDialogListener(this, info));
        }
    }

    final void launchLoginActivity(Intent modIntent) {
        // A second tap inside the busy window only shows a toast, and only when the activity is
        // alive.
        if (loggingIn) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                LdToastUitl.ToastMessage(activity, "正在启动，请勿重复点击");
            }
            return;
        }
        loggingIn = true;

        UserAccountMgr.getInstance().getHandler().postDelayed(new ResetFlagRunnable(this),2000);

        // The extras give the login activity the game and channel ids, the app key and the calling
        // package name.
        modIntent.putExtra("login_type", loginType);
        modIntent.putExtra("game_id", AccountApiImpl.getInstance().getGameId());
        modIntent.putExtra("channel_id", AccountApiImpl.getInstance().getChannelId());
        modIntent.putExtra("sun_channel_id", AccountApiImpl.getInstance().getSunChannelId());
        modIntent.putExtra("appSecret", AccountApiImpl.getInstance().getAppKey());
        modIntent.putExtra("packageName", activity.getPackageName());
        modIntent.putExtra("isNew", true);
        modIntent.putExtra("isNewVersion", true);
        modIntent.setPackage(activity.getPackageName());
        // Request code 1123 identifies this launch in the host activity's onActivityResult.
        activity.startActivityForResult(modIntent, 1123);
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    public void handleLoginResult(Intent data) {
        try {
            // Cleared first so that a failure further down still allows a new launch. A missing
            // code reads as -2. Codes 0 or 1 with isNewVersion false reopen the login activity.
            // isNewVersion true returns for any code, -1 goes to handleLoginError, and any other
            // code is ignored.
            loggingIn = false;
            int code = data.getIntExtra("code", -2);
            String desc = data.getStringExtra("desc");
            boolean isNewVersion = data.getBooleanExtra("isNewVersion", false);
            if ((code != 1 && code != 0) || isNewVersion) {
                if (code != 1 && code != 0) {
                    if (code == -1) {
                        // record
                        handleLoginError(desc);
                    }
                }
                return;
            }
            UserAccountMgr.getInstance().showLoginActivity(new LoginDialogListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the analytics record with desc. When a click listener exists, a throwaway view tagged
     * OPERATE_JUMP_ACCOUNT_LOGIN is clicked to drive it, and the toast is shown only in that case.
     */
    private void handleLoginError(String desc) {
        // record
        AnalyticsManager.getInstance().endRecord(activity,loginRecordId,desc);
        if (clickListener != null) {
            View view = new View(activity);
            view.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
            view.setOnClickListener(clickListener);
            view.performClick();
            LdToastUitl.ToastMessage(activity, desc);
        }
    }

    private QqWxBindBroadcast bindReceiver;


}
