/*
 * Implements ISdkApi by coordinating the AccountApiImpl singleton, the UserAccountMgr UI manager,
 * the FlyingBall float and PayApiImpl. init stores the application context and app secret, then
 * starts an asynchronous init whose InitRequestCallback receives this instance. showLoginView runs
 * a lighter init first if needed, and loginRequest then opens either an update page or
 * LoginActivity. Fields such as mActivity, mAppSecret and the dialog references persist across
 * calls and are shared with the helper listeners built here with this. Payment, role entry, user
 * info and ID verification each check the login state first.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.google.gson.Gson;
import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.PermissionsListener;
import com.ld.sdk.account.api.UserEmpowerCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.floatview.FlyingBall;
import com.ld.sdk.account.utils.Logger;
import com.ld.sdk.charge.PayApiImpl;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.common.tools.pref.UserPreference;
import com.ld.sdk.common.util.DeviceUtil;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.PermissionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance is shared with every listener, task and runnable created here, each of which
 * receives it as its first constructor argument.
 */
public class SdkApiImpl implements ISdkApi {


    private static final String TAG = "AccountMgr";
    /**
     * Set just before the init request is sent and checked first in init, so a second init call
     * while it is true returns without calling its initCallBack.
     */
    boolean isInitializing;
    /**
     * Copied from LdInfo in init and reused for the fallback init in showLoginView, for payments
     * and for role reports; it stays null until init gets past its isInit check.
     */
    String mAppSecret;
    /**
     * Application context, read by isShowDialog for the stored cancelled update code.
     */
    Context mContext;
    com.ld.sdk.account.ui.dlg.VerifyIdCardDialog mVerifyRealNameDialog;
    Activity mActivity;
    com.ld.sdk.account.ui.dlg.LogoutNoticeDialog mTimeOutDialog;
    com.ld.sdk.account.ui.dlg.TipsDialog mTipsDialog;
    /**
     * Keyed by activity class name, so several instances of one class share a single entry and the
     * last status written wins.
     */
    Map<String, Integer> activityStatusMap = new HashMap<>();
    /**
     * Kept as one instance because removePlayTime cancels it with removeCallbacks, which matches
     * by reference.
     */
    final Runnable mRunnable = new TimeOutDialogRunnable(this);
    final PushMsgEventListener pushMsgEventListener = new PushMsgListener(this);
    OnlineEventListener onlineEventListener = new OnlineStatusListener(this);
    /**
     * The same tracker object is always unregistered before it is registered, which keeps a single
     * registration however often login is shown.
     */
    final ActivityStatusTracker activityStatusTracker = new ActivityStatusTracker(this);
    private PermissionsListener mPermissionsListener;


    @Override
    public void onResultPhoneStatePermissions() {
        // The listener fires at most once: it is cleared after the call, so a repeated permission
        // result does nothing.
        if (mPermissionsListener != null) {
            mPermissionsListener.callback();
            mPermissionsListener = null;
        }
    }

    @Override
    public void createPopWindow(String url) {
        UserAccountMgr.getInstance().openPage(url);
    }

    @Override
    public void hideFloat() {
        UserAccountMgr.getInstance().checkNativeLib();
    }

    @Override
    public void showUserCenter(boolean isNew) {
        if (isNew) {
            UserAccountMgr.getInstance().applyPendingPage();
        } else {
            UserAccountMgr.getInstance().openPage("");
        }
    }

    @Override
    public void checkUserEmpower(Activity activity, String empowerUrl, UserEmpowerCallback callback) {
        // flag holds the checkLdsdkDir result; the agreement flow is shown only when neither
        // agreement is stored and flag is false.
        boolean flag = UserAccountMgr.getInstance().checkLdsdkDir();
        UserAccountMgr.getInstance().init(activity);
        if (!UserAccountMgr.getInstance().getUserServiceAgreement(activity)
                && !UserAccountMgr.getInstance().getReportServiceAgreement(activity) && !flag) {
            // In this branch callback is not called here; it is handed to UserEmpowerListener
            // along with empowerUrl.
            UserAccountMgr.getInstance().showLoginActivity(new UserEmpowerListener(this, empowerUrl, callback));
            return;
        }
        // When flag is true the agreement is stored as accepted before success is reported.
        if (flag) {
            UserAccountMgr.getInstance().setServiceAgreement(activity, true);
        }
        callback.callback(true);
    }

    @Override
    public void init(Activity activity, LdInfo info, TestHostInfo testHostInfo, InitCallBack initCallBack) {
        // Re-entry guard while an init request is outstanding.
        if (isInitializing) {
            return;
        }
        mContext = activity.getApplicationContext(); // 已初始化时（DoRelease 后重新 init）也要有
        // Already initialized: success is reported at once without touching hosts, permissions or
        // mAppSecret.
        if (AccountApiImpl.getInstance().isInit()) {
            initCallBack.onSuccess();
            return;
        }
        // setHost later fills the user-center URL only while it is still empty, so a test URL set
        // here wins over the init result.
        setTestHost(testHostInfo);
        boolean isGranted = PermissionUtil.hasPermission(mContext, "android.permission.READ_PHONE_STATE");
        // The READ_PHONE_STATE grant is cached in device preferences on each fresh init.
        UserPreference.getDevicePreference().setPrefBoolean(mContext, "phone_state_permission", isGranted);
        isInitializing = true;
        UserAccountMgr.getInstance().init(activity);
        UserAccountMgr.getInstance().checkLdsdkDir();
        FlyingBall.getInstance().init(activity);
        mAppSecret = info.appSecret;
        InitInfo initInfo = new InitInfo();
        initInfo.appSecret = mAppSecret;
        initInfo.isAdServing = LdReportDataMgr.getInstance().isAdServing();
        initInfo.isNewHot = true;
        // Only test builds send gameId, channel and sunChannel, with isAutoInit set; otherwise
        // those InitInfo fields keep their defaults.
        if (info.isTest) {
            initInfo.isAutoInit = true;
            initInfo.gameId = info.gameId;
            initInfo.channel = info.channel;
            initInfo.sunChannel = info.sunChannel;
        }
        // The analytics record id travels with the activity and the caller's callback into
        // InitRequestCallback.
        int recordId = AnalyticsManager.getInstance().startRecord("ldsdk_init", "初始化");
        AccountApiImpl.getInstance().init(mContext, initInfo,
                new InitRequestCallback(this, activity, recordId, initCallBack));
    }


    private void setTestHost(TestHostInfo testHostInfo) {
        // Each override applies only when the string is non-null and non-empty; anything else
        // leaves ApiConfig's current value.
        if (testHostInfo != null) {
            if ((testHostInfo.userCenterUrl != null) && (!testHostInfo.userCenterUrl.equals(""))) {
                ApiConfig.getInstance().setUserCenterUrl(testHostInfo.userCenterUrl);
            }
            if ((testHostInfo.chargeH5Host != null) && (!testHostInfo.chargeH5Host.equals(""))) {
                ApiConfig.getInstance().setPayH5Host(testHostInfo.chargeH5Host);
            }
            if ((testHostInfo.loginHost != null) && (!testHostInfo.loginHost.isEmpty())) {
                ApiConfig.getInstance().setHostUrl(testHostInfo.loginHost);
            }
            if ((testHostInfo.activityHost != null) && (!testHostInfo.activityHost.isEmpty())) {
                ApiConfig.getInstance().setWelfareUrl(testHostInfo.activityHost);
            }
            if ((testHostInfo.chargeHost != null) && (!testHostInfo.chargeHost.isEmpty())) {
                ApiConfig.getInstance().setPayHost(testHostInfo.chargeHost);
            }
        }
    }

    /**
     * Fills the message and user-center hosts from InitResult only where ApiConfig has no value
     * yet; with no init result it does nothing.
     */
    final void setHost() {
        InitResult initResult = AccountApiImpl.getInstance().getInitResult();
        if ((initResult != null) && (DeviceUtil.isEmpty(ApiConfig.getInstance().getMsgHost()))) {
            ApiConfig.getInstance().setMsgHost(initResult.h5MsgUrl);
        }
        if ((initResult != null) && (DeviceUtil.isEmpty(ApiConfig.getInstance().getUserCenterUrl()))) {
            ApiConfig.getInstance().setUserCenterUrl(initResult.h5UserCenterUrl);
        }
    }

    @Override
    public void showLoginView(Activity activity, boolean flag, LoginCallBack loginCallBack) {
        Log.d("AccountMgr", "调用 showLoginView()");
        registerActivityLifecycle(activity);
        // Not initialized: a second init carrying only the app secret starts, and login continues
        // through LoginInitCallback instead of loginRequest.
        if (!AccountApiImpl.getInstance().isInit()) {
            Toast.makeText(activity, "正在初始化...", Toast.LENGTH_SHORT).show();
            InitInfo initInfo = new InitInfo();
            initInfo.appSecret = mAppSecret;
            AccountApiImpl.getInstance().init(activity, initInfo,
                    new LoginInitCallback(this, activity, loginCallBack));
            return;
        }
        loginRequest(activity, loginCallBack);
    }

    /**
     * Unregistering first prevents the tracker from receiving each lifecycle event twice when
     * showLoginView is called repeatedly.
     */
    private void registerActivityLifecycle(Activity activity) {
        activity.getApplication().unregisterActivityLifecycleCallbacks(activityStatusTracker);
        activity.getApplication().registerActivityLifecycleCallbacks(activityStatusTracker);
    }

    /**
     * Records the last status per activity class; status 1 also makes the activity current here
     * and in UserAccountMgr, which isActivityAvailable and the short showVerifyDialog overloads
     * read.
     */
    final void addActivityStatus(Activity activity, int status) {
        String className = activity.getClass().getName();
        // contains rather than equals, so a name such as com.ld.sdk.LoginActivityImpl is skipped
        // as well.
        if ((className.contains("com.ld.sdk.LoginActivity")) || (className.contains("com.ld.sdk.ChargeActivity"))) {
            return;
        }
        activityStatusMap.put(activity.getClass().getName(), status);
        if (status == 1) {
            mActivity = activity;
            UserAccountMgr.getInstance().setActivity(mActivity);
        } else if (status == 3) {
            for (Integer value : activityStatusMap.values()) {
                if (value == 1) {
                    return;
                }
            }
        }
    }

    /**
     * The login listener is installed before any page opens, so whichever page follows reports to
     * it.
     */
    final void loginRequest(Activity activity, LoginCallBack callBack) {
        LoginResultListener listener = new LoginResultListener(this, callBack, activity);
        UserAccountMgr.getInstance().setLoginListener(listener);
        UserAccountMgr.getInstance().releaseMsgViews();
        LdReportDataMgr.getInstance().activityResume(activity);
        InitResult initResult = AccountApiImpl.getInstance().getInitResult();
        // Example: a server appCode of 12 against an installed version code of 10 enters this
        // branch; if isShowDialog agrees, the update page opens instead of the login page.
        if ((initResult != null)
                && (initResult.appCode > DeviceUtil.getVersionCode(activity, activity.getPackageName()))) {
            if (isShowDialog(initResult.isUpdate, initResult.appCode)) {
                Log.d("AccountMgr", "need update");
                jumpPage(activity, "", LoginActivityImpl.OPERATE_GAME_UPDATE);
                return;
            }
        }
        // A failed activity start is only logged; callBack is not told.
        try {
            Log.d("AccountMgr", "start LoginActivity");
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showBubble() {
        AccountApiImpl.getInstance().getBubble(new BubbleRequestCallback(this));
    }

    // Show the update page when the update is forced or this version was not cancelled before
    private boolean isShowDialog(int isUpdate, int code) {
        // Example: a stored cancelled code of 12 and a server code of 12 gives false unless
        // isUpdate is 1, while code 13 gives true; the default 0 applies when nothing was stored.
        return (UserPreference.getUserPreference().getPrefInt(mContext,
                "appCancelUpdateCode", 0) != code) || (isUpdate == 1);
    }

    /**
     * Every exit except the dialog path reports callback(1, "", false); the dialog needs a game id
     * other than null, 58 or 8888, a real-auth flag of 1 or 2, a session with an empty realName
     * and a live activity.
     */
    final void checkRealNameAuth(Activity activity, VerifyIdCardListener listener) {
        String id = AccountApiImpl.getInstance().getGameId();
        if ((id == null) || (id.equals("58")) || (id.equals("8888"))) {
            listener.callback(1, "", false);
            return;
        }
        // mActivity is set before isActivityAvailable, so the check is made on the caller's
        // activity.
        mActivity = activity;
        int flag = AccountApiImpl.getInstance().getRealAuth();
        if ((flag != 2) && (flag != 1)) {
            listener.callback(1, "", false);
        } else {
            Session session = AccountApiImpl.getInstance().getCurSession();
            if ((session != null) && ((session.realName == null) || (session.realName.equals("")))) {
                if (isActivityAvailable()) {
                    // Shown 1200 ms later through UserAccountMgr; the listener receives the
                    // real-auth flag along with the caller's listener.
                    UserAccountMgr.getInstance().showLoginActivityDelayed(
                            new VerifyRealNameDialogListener(this, listener, flag), 1200);
                } else {
                    listener.callback(1, "", false);
                }
            } else {
                listener.callback(1, "", false);
            }
        }
    }

    final void checkPlayTime() {
        AccountApiImpl.getInstance().getPlayTime(new PlayTimeHandler(this));
    }

    /**
     * Cancels any pending post of mRunnable; does nothing when UserAccountMgr has no handler.
     */
    final void removePlayTime() {
        Handler handler = UserAccountMgr.getInstance().getHandler();
        if (handler != null) {
            handler.removeCallbacks(mRunnable);
        }
    }

    /**
     * While the timeout dialog is showing, repeated triggers return here. Otherwise a LogoutTask
     * is posted at once and, if an activity is available and the user is still logged in now, a
     * ShowDialogTask follows 2000 ms later.
     */
    final void showTimeOutDialog(boolean flag, String message) {
        if ((mTimeOutDialog != null) && (mTimeOutDialog.isShowing())) {
            return;
        }
        UserAccountMgr.getInstance().getHandler().post(new LogoutTask(this));
        if (isActivityAvailable()) {
            if (AccountApiImpl.getInstance().isLogin()) {
                UserAccountMgr.getInstance().getHandler().postDelayed(new ShowDialogTask(this, flag, message), 2000);
            }
        }
    }

    @Override
    public void DoRelease(Activity activity) {
        if ((mTimeOutDialog != null) && (mTimeOutDialog.isShowing())) {
            mTimeOutDialog.dismiss();
        }
        WXQQLoginMgr.getInstance().unregisterBindReceiver();
        UserAccountMgr.getInstance().unregisterReceivers();
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(activityStatusTracker);
        }
        FlyingBall.getInstance().destroy();
        if ((activity != null) && (!activity.isFinishing())) {
            showFloatWindow(activity, false);
            LdReportDataMgr.getInstance().activityPause(activity);
        }
    }

    @Override
    public void showChargeView(Activity activity, LdPayInfo ldPayInfo, PayCallback payCallback) {
        // Checks run in order (login, parameter validity, numeric amount, numeric server id); the
        // first failure shows its message in a NoticeDialog and stops.
        Session session = UserAccountMgr.getInstance().getCurSession();
        if ((session == null) || (!AccountApiImpl.getInstance().isLogin())) {
            payErrorCallback(activity, "请先登录", payCallback);
            return;
        }
        if ((ldPayInfo == null) || (ldPayInfo.checkError())) {
            payErrorCallback(activity, "支付参数错误！", payCallback);
            return;
        }
        if (!DeviceUtil.isNumeric(ldPayInfo.amount)) {
            payErrorCallback(activity, "支付金额错误", payCallback);
            return;
        }
        if (!DeviceUtil.isNumeric(ldPayInfo.serverId)) {
            payErrorCallback(activity, "服务器ID错误", payCallback);
            return;
        } else if ((AccountApiImpl.getInstance().isPayVerifyCard()) && ((session.cardId == null) || (session.cardId.equals("")))) {
            showVerifyDialog(new PayAfterVerifyListener(this, activity, session, ldPayInfo, payCallback));
        } else {
            doPay(activity, AccountApiImpl.getInstance().getGameId(), AccountApiImpl.getInstance().getChannelId(), AccountApiImpl.getInstance().getSunChannelId(), mAppSecret, session.userName, session.sessionId, ldPayInfo, payCallback);
        }
    }

    /**
     * The caller hears of the error only through PayFailDialogListener, which is given both the
     * callback and the message.
     */
    private static void payErrorCallback(Activity activity, String message, PayCallback listener) {
        com.ld.sdk.account.ui.dlg.NoticeDialog.create(activity, message, new PayFailDialogListener(listener, message)).show();
    }

    /**
     * Returns with no result to the callback when DeviceUtil.isClickAllowed refuses the call.
     * Hosts, coupon and bit-pay flags, token and device id are read at call time rather than
     * passed in.
     */
    public static void doPay(Activity activity, String gameId, String channelId, String sunChannelId, String appSecret, String username, String uid, LdPayInfo info, PayCallback callback) {
        if (!DeviceUtil.isClickAllowed())
            return;
        ChargeInfo chargeInfo = new ChargeInfo();
        chargeInfo.username = username;
        chargeInfo.uid = uid;
        chargeInfo.gameId = gameId;
        chargeInfo.channel = channelId;
        chargeInfo.sunChannel = sunChannelId;
        chargeInfo.appSecret = appSecret;
        chargeInfo.orderId = info.orderId;
        chargeInfo.amount = info.amount;
        chargeInfo.productId = info.productId;
        chargeInfo.productDesc = info.productDesc;
        chargeInfo.productName = info.productName;
        chargeInfo.roleId = info.roleId;
        chargeInfo.roleName = info.roleName;
        chargeInfo.serverId = info.serverId;
        chargeInfo.serverName = info.serverName;
        chargeInfo.payHost = ApiConfig.getInstance().getPayHost();
        chargeInfo.payH5Host = ApiConfig.getInstance().getPayH5Host();
        chargeInfo.isHideCoupon = LdReportDataMgr.getInstance().isHideCoupon();
        chargeInfo.isHideBitPay = LdReportDataMgr.getInstance().isHideLdbit();
        chargeInfo.token = AccountApiImpl.getInstance().getUserToken();
        chargeInfo.deviceId = AccountApiImpl.getInstance().getNewDeviceId();
        chargeInfo.uid = AccountApiImpl.getInstance().getCurSession().sessionId;
        chargeInfo.username = AccountApiImpl.getInstance().getCurSession().userName;
        chargeInfo.isYunGame = UserAccountMgr.getInstance().hasLdsdkDir();
        // The record id travels with every argument into PayResultListener.
        int mPayRecordId = AnalyticsManager.getInstance().startRecord("ldsdk_pay", "支付");
        PayApiImpl.getInstance().showPay(activity.getApplicationContext(), chargeInfo,
                new PayResultListener(activity, gameId, channelId, sunChannelId, appSecret, username, uid, info, callback, mPayRecordId));
    }

    @Override
    public void showFloatWindow(Activity activity, boolean show) {
        // The ball is hidden if any of these holds: the lib check is set, show is false, the user
        // is logged out, there is no session, or the ldsdk dir exists; DoRelease relies on show
        // being false here.
        if (UserAccountMgr.getInstance().isLibChecked()
                || (!show)
                || (!AccountApiImpl.getInstance().isLogin())
                || (UserAccountMgr.getInstance()
                .getCurSession() == null)
                || (UserAccountMgr.getInstance().hasLdsdkDir())) {
            FlyingBall.getInstance().disappear();
            return;
        }
        // With the user center open, the ball is left as it is.
        if (UserAccountMgr.getInstance().isUserCenterClosed()) {
            FlyingBall.getInstance().displayFull(activity);
        }
    }

    @Override
    public LdUserInfo getUserInfo() {
        // Returns null when logged out, when there is no session, or when building fails. Most
        // fields stay blank; realName, birthday (derived from cardId by DeviceUtil) and isAdult
        // are filled only for a non-empty cardId.
        Session curSession = UserAccountMgr.getInstance().getCurSession();
        if ((curSession != null) && (AccountApiImpl.getInstance().isLogin())) {
            try {
                LdUserInfo userInfo = new LdUserInfo();
                userInfo.username = "";
                userInfo.uid = curSession.sessionId;
                userInfo.phoneNumber = "";
                userInfo.avatar = curSession.avatarUrl;
                userInfo.password = "";
                userInfo.email = "";
                userInfo.nickName = "";
                userInfo.realName = "";
                userInfo.birthday = "";
                userInfo.isAdult = false;
                userInfo.isAuthenticated = ((curSession.cardId != null) && (!curSession.cardId.equals("")));
                if (userInfo.isAuthenticated) {
                    userInfo.realName = curSession.realName;
                    userInfo.birthday = DeviceUtil.getBirthday(curSession.cardId);
                    userInfo.isAdult = curSession.isAdult;
                }
                return userInfo;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean isLogin() {
        return AccountApiImpl.getInstance().isLogin();
    }

    @Override
    public boolean isInit() {
        return AccountApiImpl.getInstance().isInit();
    }


    @Override
    public void showExitView(Activity activity, ExitCallBack listener) {
        // The handler path is preferred; without a handler, tips show directly on the main thread,
        // and any other thread gets onFinish(0, ...) at once.
        Handler handler = UserAccountMgr.getInstance().getHandler();
        if (handler != null) {
            handler.post(new ExitTipsRunnable(this, activity, listener));
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showTipsDialog(activity, listener);
        } else {
            listener.onFinish(0, "退出游戏");
        }
    }

    final void showTipsDialog(Activity activity, ExitCallBack listener) {
        // Only one tips dialog at a time: a request while it shows is dropped and its listener is
        // not called.
        if ((mTipsDialog != null)
                && (mTipsDialog.isShowing())) {
            return;
        }
        UserAccountMgr.getInstance().showLoginActivity(new ExitTipsListener(this, listener));
    }

    @Override
    public void enterGame(Context context, LdGameInfo info, EntryCallback callback) {
        Session session = UserAccountMgr.getInstance().getCurSession();
        // The login check tolerates a null callback by skipping the report.
        if ((session == null) || (!AccountApiImpl.getInstance().isLogin()) || (session.sessionId == null)) {
            if (callback != null) {
                Logger.d("ldsdk", "enterGame, 请先登录游戏！！");
                callback.callback(1, "请先登录游戏！！");
            }
            return;
        }
        GameInfo gameInfo = new GameInfo();
        gameInfo.uid = info.uid;
        gameInfo.serverId = info.serverId;
        gameInfo.serverName = info.serverName;
        gameInfo.roleId = info.roleId;
        gameInfo.level = info.level;
        gameInfo.roleName = info.roleName;
        gameInfo.roleType = info.roleType;
        gameInfo.money = info.money;
        gameInfo.partyName = info.partyName;
        gameInfo.vipLevel = info.vipLevel;
        gameInfo.powerNum = info.powerNum;
        AccountApiImpl.getInstance().entry_game(gameInfo, new EntryCallbackWrapper(this, callback));
        gameInfo.uid = session.sessionId;
        gameInfo.token = "token_info";
        // The whole JSON, keys and values alike, is lowercased before the token_info placeholder
        // is replaced, so session.loginInfo keeps its case while a role name Ab is reported as ab.
        String roleJson = new Gson().toJson(gameInfo).toLowerCase().replace("token_info", session.loginInfo);
        LdReportDataMgr.getInstance().onReportRoleInfo(roleJson, mAppSecret);
    }

    @Override
    public void closeDialog() {
        if (mVerifyRealNameDialog != null) {
            mVerifyRealNameDialog.dismissDialog();
        }
    }

    /**
     * False when mActivity is null or finishing, and from API 17 also when it is destroyed,
     * because Activity.isDestroyed exists only from that level.
     */
    final boolean isActivityAvailable() {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if ((mActivity == null) || (mActivity.isFinishing()) || (mActivity.isDestroyed())) {
                flag = false;
            }
        } else if ((mActivity == null) || (mActivity.isFinishing())) {
            flag = false;
        }
        return flag;
    }


    @Override
    public void jumpPage(Context context, String pageType, int pageId) {
        try {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("pageId", pageId);
            intent.putExtra("url", pageType);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showVerifyDialog(VerifyIdCardListener verifyIdCardListener) {
        // The two shorter overloads use the activity UserAccountMgr holds, such as the one
        // addActivityStatus records.
        setShowVerifyIdCard(verifyIdCardListener, false, UserAccountMgr.getInstance().getActivity());
    }

    @Override
    public void showVerifyDialog(VerifyIdCardListener verifyIdCardListener, boolean closeHidden) {
        setShowVerifyIdCard(verifyIdCardListener, closeHidden, UserAccountMgr.getInstance().getActivity());
    }

    @Override
    public void showVerifyDialog(Activity activity, boolean closeHidden, VerifyIdCardListener verifyIdCardListener) {
        setShowVerifyIdCard(verifyIdCardListener, closeHidden, activity);
    }


    /**
     * An authenticated user gets callback(1, birthday, isAdult) at once. Otherwise a showing
     * dialog with its close button hidden is kept and this request is dropped, while a closable
     * one is dismissed and replaced. When logged out, only a toast is shown and the listener is
     * not called.
     */
    private void setShowVerifyIdCard(VerifyIdCardListener verifyIdCardListener, boolean closeHidden, Activity activity) {
        if (AccountApiImpl.getInstance().isLogin()) {
            LdUserInfo userInfo = getUserInfo();
            if (userInfo != null && userInfo.isAuthenticated) {
                verifyIdCardListener.callback(1, userInfo.birthday, userInfo.isAdult);
            } else {
                if (mVerifyRealNameDialog != null && mVerifyRealNameDialog.isShowing() && mVerifyRealNameDialog.isCloseHidden()) {
                    return;
                }
                if (mVerifyRealNameDialog != null && mVerifyRealNameDialog.isShowing()) {
                    mVerifyRealNameDialog.dismissDialog();
                }
                UserAccountMgr.getInstance().showLoginActivity(new VerifyIdCardDialogListener(this, verifyIdCardListener, closeHidden));
            }
        } else {
            if (activity != null && !activity.isFinishing()) {
                LdToastUitl.ToastMessage(activity, "未登录");
            }
        }
    }
}
