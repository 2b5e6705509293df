/*
 * Auto-login screen: it shows the account about to log in, waits 2000 ms, calls the login API,
 * then shows the outcome and passes it on through LoginResultTask. The delayed login runs through
 * DelayedLoginTask. The shared stopped flag, together with removing that runnable, lets cancel and
 * showChangeAccount stop it before it fires. With isAccount true and stored account info it logs
 * in by username and password; otherwise it uses the current session or the one saved on disk.
 * activity and loginLogId are read by LoginCallback.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.common.util.BottomKeyBoardUtils;
import com.ld.sdk.common.util.DeviceUtil;
import com.ld.sdk.common.util.FunnelReporter;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;
import com.squareup.picasso.Picasso;

/**
 * 登录成功
 */
public class LoginCompleteView extends BaseStackView {
    Activity activity;
    View.OnClickListener clickListener;
    /**
     * Analytics record id, started in login and closed by LoginCallback.
     */
    int loginLogId;
    private TextView changeAccountView;
    private TextView usernameView;
    ImageView loadingImage;
    private TextView statusView;
    /**
     * Set in showAccount on the session path; login's auto mode reads sessionId and loginInfo from
     * it.
     */
    private Session currentSession;
    /**
     * Once true, a delayed login returns without calling the API.
     */
    private boolean stopped = false;
    /**
     * Kept so that cancel and showChangeAccount can remove it from the content view's queue.
     */
    private Runnable loginRunnable;

    public LoginCompleteView(Activity activity, boolean isAccount, View.OnClickListener clickListener) {
        super(activity, "ld_login_complete");
        this.clickListener = clickListener;
        this.activity = activity;
        initViews();
        // Passes the field's initial false, so the first display schedules a login unless it falls
        // back to change-account.
        showAccount(stopped, isAccount);
    }

    public void showAccount(boolean stopped, boolean isAccount) {
        this.stopped = stopped;
        FunnelReporter.reportFunnel(80011, "display");
        // Session path, taken when isAccount is false or no account info is stored: the manager's
        // current session first, then the one saved on disk.
        if (!isAccount || UserAccountMgr.getInstance().getAccountInfo() == null) {
            currentSession = UserAccountMgr.getInstance().getCurSession();
            if (currentSession == null) {
                currentSession = AccountFileSystem.getInstance().autoLoadUser(activity);
            }
            // With no usable session, a toast is shown and the page switches to account login; no
            // login is scheduled.
            if (currentSession == null || currentSession.userName == null) {
                LdToastUitl.ToastMessage(activity, "自动登录出现错误，请手动登录");
                showChangeAccount();
                return;
            }
            // An avatar replaces the loading image; the spinner runs only when there is no avatar.
            if (!DeviceUtil.isEmpty(currentSession.avatarUrl)) {
                Picasso.with(activity).load(currentSession.avatarUrl).into(loadingImage);
            } else {
                startLoadingAnimation();
            }
            // Name shown: the masked mobile when loginWay is 2 and a mobile exists, else the
            // nickname, else the user name.
            if (currentSession.loginWay == 2 && !DeviceUtil.isEmpty(currentSession.mobile)) {
                usernameView.setText(DeviceUtil.maskPhone(currentSession.mobile));
            } else if (!DeviceUtil.isEmpty(currentSession.nickName)) {
                usernameView.setText(currentSession.nickName);
            } else {
                usernameView.setText(currentSession.userName);
            }
        } else {
            AccountInfo accountInfo = UserAccountMgr.getInstance().getAccountInfo();
            usernameView.setText(accountInfo.userName);
            // Switch account is hidden when no saved users exist.
            if (AccountFileSystem.getInstance().getUserList(activity).isEmpty()) {
                changeAccountView.setVisibility(View.GONE);
            }
            loadingImage.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "ld_loading_img"));
            startLoadingAnimation();
        }

        // Both paths end here; the runnable fires after 2000 ms unless it is removed first.
        loginRunnable = new DelayedLoginTask(this, isAccount);
        contentView.postDelayed(loginRunnable, 2000);
    }

    private void startLoadingAnimation() {
        // One full turn around the image centre every 800 ms at constant speed, repeating without
        // end, since -1 means infinite.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        anim.setDuration(800);
        anim.setRepeatCount(-1);
        anim.setStartOffset(0);

        // Handed to LoadingAnimationTask after 100 ms instead of being started here.
        loadingImage.postDelayed(new LoadingAnimationTask(this, anim), 100);
    }

    private void initViews() {
        usernameView = (TextView) getViewById("login_account_username");
        loadingImage = (ImageView) getViewById("loading_img");
        statusView = (TextView) getViewById("login_status_tv");
        changeAccountView = (TextView) getViewById("login_change_account");
        changeAccountView.setTag(LoginActivityImpl.OPERATE_SWITCH_ACCOUNT);
        changeAccountView.setOnClickListener(clickListener);


        FrameLayout baseLayout = (FrameLayout) getViewById("base_layout");

        // Switch account is hidden whenever hasLdsdkDir is true.
        if (UserAccountMgr.getInstance().hasLdsdkDir()) {
            changeAccountView.setVisibility(View.GONE);
        }

        //获取屏幕高宽控制背景大小
        DisplayMetrics metrics = new DisplayMetrics();
        // The background takes the full screen width, and its height is the screen height minus
        // the 40 dp top bar and any navigation bar. For example, 1920 px minus 120 px with no bar
        // gives 1800 px.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // base_layout must sit in a FrameLayout, because its params are cast to
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) baseLayout.getLayoutParams();
        params.width = metrics.widthPixels;
        int navigationBarHeight = BottomKeyBoardUtils.getNavigationBarHeightIfRoom(activity);
        int topBarHeight = ResourceUtil.getDimensionPixels(activity, "ld_dp_40");
        params.height = metrics.heightPixels - topBarHeight - navigationBarHeight;
        baseLayout.setLayoutParams(params);

    }

    /**
     * 调用登录接口，传递发送过去的用户名和密码
     *
     * @param isAccount true:使用用户名登录，false：使用认证的session登录
     */
    public void login(boolean isAccount) {
        // Set by cancel or showChangeAccount and checked when the delayed task fires.
        if (stopped) {
            return;
        }

        LoginInfo info = new LoginInfo();
        // Username mode needs both the flag and stored account info; the info is cleared right
        // after use, so it is sent only once.
        if (isAccount && UserAccountMgr.getInstance().getAccountInfo() != null) {
            AccountInfo accountInfo = UserAccountMgr.getInstance().getAccountInfo();
            usernameView.setText(accountInfo.userName);
            info.loginmode = "username";
            info.username = accountInfo.userName;
            info.password = accountInfo.password;
            UserAccountMgr.getInstance().setAccountInfo(null);
        } else {
            // Auto mode sends the session id and login token from currentSession.
            info.loginmode = "auto";
            info.uid = currentSession.sessionId;
            info.auth = currentSession.loginInfo;
        }

        // The record id is kept for LoginCallback to close.
        loginLogId = AnalyticsManager.getInstance().startRecord("ldsdk_account_login", "账号登录");
        AccountApiImpl.getInstance().login(info, new LoginCallback(this));
    }

    final void onLoginResult(int operatorType, int resultCode, String toast, final Session session) {
        // On success (1000) the complete image is shown and the next step waits 1000 ms so it can
        // be seen; any other code goes on at once. The spinner is stopped in both cases.
        int delayTime = 0;
        if (resultCode == 1000) {
            statusView.setText("登录成功");
            loadingImage.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "ld_load_complete_img"));
            delayTime = 1000;
        }
        loadingImage.clearAnimation();
        statusView.postDelayed(new LoginResultTask(this, operatorType, resultCode, toast, session), delayTime);
    }


    /**
     * 显示切换账号的界面
     */
    public void showChangeAccount() {
        // The pending login is stopped first, so it cannot fire after the page switch.
        stopped = true;
        contentView.removeCallbacks(loginRunnable);
        // Clears isLogin on the user loaded from storage, when there is one.
        if (AccountFileSystem.getInstance().autoLoadUser(activity) != null) {
            AccountFileSystem.getInstance().autoLoadUser(activity).isLogin = false;
        }

        // Same tagged-view jump as BaseStackView.jumpToPage, to the account login page.
        View view = new View(activity);
        view.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
        view.setOnClickListener(clickListener);
        view.performClick();
    }

    /**
     * 中断展示自动登录
     */
    public void cancel() {
        // Unlike showChangeAccount, only stops the login and does not navigate.
        stopped = true;
        contentView.removeCallbacks(loginRunnable);
    }
}
