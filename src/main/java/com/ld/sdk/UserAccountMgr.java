/*
 * Process-wide singleton that holds the game activity, screen metrics and main-thread Handler, and
 * drives the web-based user center and message pages, the login activity, the agreement flags and
 * the login listeners. init must run first: it creates the Handler, registers the logout and
 * show-user-center receivers, and records the screen size that every WebView is sized to. Most UI
 * work is posted to the Handler through small Runnable or listener objects that call back into
 * this instance. Login results leave through notifyLoginResult to the registered LoginListener.
 */
package com.ld.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.QQWXLoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.ui.dlg.WebViewDialog;
import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.common.util.SpUtils;

import java.io.File;

/**
 * 用户账号以及各种登录、个人信息管理
 */
public class UserAccountMgr {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static UserAccountMgr instance;

	/**
	 * Page name stored by setPendingPage and opened later by applyPendingPage; it may be null.
	 */
	private String pendingPage;

	public int getScreenWidth()
	{
		return screenWidth;
	}

	/**
	 * Returns the same full display width as getScreenWidth; no separate window width is tracked.
	 */
	public int getWindowWidth()
	{
		return screenWidth ;
	}

	WebView userCenterWebView;

	private int screenWidth;
	private int screenHeight;
	Activity activity;
	private Context context;
	private Handler handler;
	private boolean isWideScreen = false;
	private boolean isHighDensity = false;
	/**
	 * A single cached flag shared by both agreement keys, setAgreementAccepted and checkNativeLib,
	 * so whichever writes last decides its value.
	 */
	private boolean agreementAccepted;
	private boolean hasLdsdkDir = false;

	int openCount = 0;
	int pendingCount = 0;// 等待登录界面启动的次数
	int bubbleType;

	/**
	 * scheduleUserCenterLoad and showUserCenterDelayed use handler without a null check, so they
	 * need this call first.
	 */
	public void init(Activity activity){
		this.activity = activity;
		// The application context, not the activity, is what the receivers and WebViews are
		// created with.
		this.context = activity.getApplicationContext();
		handler = new Handler(Looper.getMainLooper());
		registerReceivers();
		DisplayMetrics dm = new DisplayMetrics();
		// The pixel size measured here becomes the fixed width and height of every WebView created
		// later.
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Only the width is checked: 1920x1080 counts as wide, while the same display reported as
		// 1080x1920 does not.
		if (dm.widthPixels>=1920){  isWideScreen=true;}
		// DENSITY_XHIGH is 320 dpi, so displays at 320 dpi or above count as high density.
		if (dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH)
		{
			isHighDensity = true;
		}
	}

	/**
	 * The result is cached in hasLdsdkDir, which reads false until this method has run.
	 */
	public boolean checkLdsdkDir() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/ldsdk/ld_yun_game");
		hasLdsdkDir = dir.exists();
		return hasLdsdkDir;
	}

	public boolean hasLdsdkDir() {
		return hasLdsdkDir;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Builds the WebView on first access, so callers never get null after init.
	 */
	public WebView getUserCenterWebView()
	{
		if (userCenterWebView == null)
		{
			initUserCenterWebView();
		}
		return userCenterWebView;
	}

	public void scheduleUserCenterLoad()
	{
		// The refresh runnable runs 500 ms after this call.
		handler.postDelayed(new AccountRefreshRunnable(this),500);
	}




	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	final void initUserCenterWebView() {
		userCenterWebView = new WebView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.width = screenWidth;
		lp.height = screenHeight;
		userCenterWebView.setLayoutParams(lp);
		configureWebSettings(userCenterWebView);
		userCenterWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		userCenterWebView.addJavascriptInterface(new NewUserCenterJs(context), "AndroidSdk");
		userCenterWebView.setWebViewClient(new UserCenterWebViewClient(this));
	}


	/**
	 * Shared by the user center and message WebViews. LOAD_NO_CACHE makes every load fetch from
	 * the network, and JavaScript, DOM storage, databases and file access are all enabled.
	 */
	private void configureWebSettings(WebView userCenterWebView) {
		WebSettings settings = userCenterWebView.getSettings();
		settings.setLoadsImagesAutomatically(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLightTouchEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSavePassword(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(true);
		settings.setBlockNetworkImage(false);
		settings.setUseWideViewPort(true);
	}


	/**
	 * If the WebView does not exist yet, the load is scheduled at 500 ms and the reload is pushed
	 * to 600 ms so that it runs after the load; otherwise the reload runs after 10 ms.
	 */
	public void showUserCenterDelayed() {
		int time = 10;
		if (userCenterWebView == null)
		{
			scheduleUserCenterLoad();
			time = 600;
		}
		handler.postDelayed(new ReloadUserCenterRunnable(this), time);
	}

	/**
	 * funcName is appended unchanged, so the caller supplies the whole call: "refresh()" becomes
	 * "javascript:WEBSDK.refresh()". The call is silently dropped below API 19, where
	 * evaluateJavascript does not exist, or before the WebView is built.
	 */
	public void callJs(String funcName)
	{
		if (userCenterWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String url = "javascript:WEBSDK." + funcName;
			userCenterWebView.evaluateJavascript(url, null);
		}
	}


	WebView msgWebView;

	/**
	 * Builds a new message WebView on each call, configured like the user center one, and starts
	 * loading the message host URL immediately.
	 */
	public void initMsgWebView()
	{
		msgWebView = new WebView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.width = screenWidth;
		lp.height = screenHeight;
		msgWebView.setLayoutParams(lp);
		configureWebSettings(msgWebView);
		msgWebView.addJavascriptInterface(new NewMsgJs(context), "AndroidSdk");
		msgWebView.setWebViewClient(new MsgWebViewClient(this));
		msgWebView.loadUrl(ApiConfig.getInstance().getMsgHost());
	}

	/**
	 * Nulling both fields means a later initMsgWebView starts from a fresh view; the dialog is
	 * dismissed only if it is showing.
	 */
	public void releaseMsgViews()
	{
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		if (msgWebView != null) {
			msgWebView.destroy();
			msgWebView = null;
		}
	}

	WebViewDialog loadingDialog;

	/**
	 * Unlike releaseMsgViews, this keeps the dialog reference after dismissing it, then reopens
	 * the login activity after the default 300 ms delay, passing isVisitor along.
	 */
	public void closeLoginDialog(final boolean isVisitor){
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		showLoginActivity(new LoginDialogShowListener(this, isVisitor));
	}


	/**
	 * Always rereads preferences and overwrites the shared cached flag with the stored value.
	 */
	public boolean getUserServiceAgreement(Context context) {
		agreementAccepted = SpUtils.getBooleanValue(context, "saveUserServiceAgreement");
		return agreementAccepted;
	}

	public void setUserServiceAgreement(Context context,boolean flag ) {
		SpUtils.setBooleanValue(context, "saveUserServiceAgreement", flag);
		agreementAccepted = flag;
	}

	/**
	 * Preferences are consulted only while the cached flag is false, so once any setter or
	 * checkNativeLib has set it true, this returns true without reading.
	 */
	public boolean getServiceAgreement(Context context) {
		if(!agreementAccepted){
			agreementAccepted = SpUtils.getBooleanValue(context, "saveServiceAgreement");
		}
		return agreementAccepted;
	}

	public void setServiceAgreement(Context context,boolean flag ) {
		SpUtils.setBooleanValue(context, "saveServiceAgreement", flag);
		agreementAccepted = flag;
	}

	/**
	 * Read directly from preferences each time and not cached.
	 */
	public boolean getReportServiceAgreement(Context context) {
		return SpUtils.getBooleanValue(context, "reportServiceAgreement");
	}

	public void setAgreementAccepted(boolean flag) {
		agreementAccepted = flag;
	}

	public boolean isHighDensity() {
		return isHighDensity;
	}
	public boolean isWideScreen() {
		return isWideScreen;
	}

	public Activity getActivity(){
		return activity;
	}

	public void showLoginActivity(LoginActivityListener l) {
		showLoginActivityDelayed(l, 300);
	}

	public void showLoginActivityDelayed(final LoginActivityListener l, int delay) {
		// The runnable is posted on getHandler, so before init it runs on the calling thread's
		// looper.
		getHandler().postDelayed(new LoginActivityLaunchRunnable(this, l), delay);
	}

	private boolean autoCloseLogin = true;

	public void setAutoCloseLogin(boolean close) {
		autoCloseLogin = close;
	}

	int closeCount = 0;//关闭登录界面的个数

	/**
	 * The activity is finished only when it is set, is still running, auto-close is on and
	 * closeCount is below 2. The counter drops on every call regardless, e.g. from 0 to -1 to -2.
	 */
	public void closeLoginActivity() {
		Log.d("AccountMgr", "closeLoginActivity()");
		if (loginActivity != null && !loginActivity.isFinishing() && autoCloseLogin && closeCount<2) {
			loginActivity.finish();
		}
		closeCount--;
	}


	Activity  loginActivity;

	public void setLoginActivity(Activity activity)
	{
		this.loginActivity = activity;
	}

	// 登录完成：记录游戏界面，之后弹窗所用的登录界面随弹窗关闭
	public void setLoginActivityFlag(Activity activity, boolean flag)
	{
		setActivity(activity);
		setAutoCloseLogin(flag);
	}

	public void setBubbleType(int type)
	{
		this.bubbleType = type;
	}


    // 登录回调
    LoginListener loginListener;

    private boolean loginBusy;
    LoginListener pendingListener;

    public static synchronized UserAccountMgr getInstance() {
        if (instance == null) {
            instance = new UserAccountMgr();
        }
        return instance;
    }

    public void setLoginListener(LoginListener loginListener)
    {
        this.loginListener = loginListener;
    }

    public void setPendingListener(LoginListener pendingListener)
    {
        this.pendingListener = pendingListener;
    }

    /**
     * The pending listener is cleared before notifying, so it lasts only until the next result;
     * with no loginListener the result is dropped.
     */
    public void notifyLoginResult(int code,String desc,Session user)
    {
        pendingListener = null;
        if (loginListener != null) {
            loginListener.callback(code, desc, user);
        }
    }

	public void loginWithQqWx(QQWXLoginInfo qqWXLoginInfo, final int recordId)
	{
		// recordId is passed to QqWxLoginListener together with the login info.
		AccountApiImpl.getInstance().qqWxLogin(qqWXLoginInfo, new QqWxLoginListener(this, qqWXLoginInfo, recordId));
    }

    public Session getCurSession() {
        return AccountApiImpl.getInstance().getCurSession();
    }

	public void requestVerifyCode(final String cell, final VerifyCodeType type, final RequestListener requestListener)
	{
		// An analytics record is started before the request, and its id travels with the caller's
		// listener inside RequestCallbackWrapper.
		final int recordId = AnalyticsManager.getInstance().startRecord("ldsdk_on_click", "获取验证码");
		AccountApiImpl.getInstance().waitCode(cell, type, new RequestCallbackWrapper(this, recordId, requestListener));
	}

	public void setLoginBusy(boolean loginBusy)
	{
		this.loginBusy = loginBusy;
	}

	public boolean isLoginBusy() {
		return loginBusy;
	}

    public void reportFunnel(int level, String dataStr, RequestListener listener) {
        // The level is sent as a decimal string, e.g. 3 becomes "3".
        AccountApiImpl.getInstance().onFunnel(String.valueOf(level),dataStr,listener);
    }


	public void setPendingPage(String pendingPage)
    {
        this.pendingPage = pendingPage;
    }

    public void applyPendingPage()
    {
        openPage(pendingPage);
    }

	/**
	 * Requests are ignored silently when not logged in or when no live activity exists. If init
	 * never ran, a main-looper handler is created before ShowUserCenterRunnable is posted.
	 */
	public void openPage(final String page) {
		if ( !AccountApiImpl.getInstance().isLogin() ) {
			return;
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(new ShowUserCenterRunnable(this, page));
	}

	/**
	 * Unlike openPage, this fallback binds to the calling thread's looper instead of the main one.
	 */
	public Handler getHandler()
	{
		if (handler == null)
		{
			handler = new Handler(Looper.myLooper());
		}
		return handler;
	}

	/**
	 * Returns true both when the dialog was never created and when it is hidden.
	 */
	public boolean isUserCenterClosed() {
		return userCenterDialog == null || !userCenterDialog.isShowing();
	}

	public void dismissUserCenter() {
		if (userCenterDialog != null && userCenterDialog.isShowing()) {
			userCenterDialog.dismiss();
		}
	}

	NewUserCenter userCenterDialog;

    private AccountInfo accountInfo;

	public void setAccountInfo(AccountInfo accountInfo)
	{
		this.accountInfo = accountInfo;
	}
    public AccountInfo getAccountInfo()
    {
        return accountInfo;
    }

	private GameLogoutBroadcast gameLogoutReceiver;

	/**
	 * Each receiver is registered at most once because of its null check. On Android 14 and later
	 * a flag is required: the logout receiver is not exported, while the show-user-center receiver
	 * is exported and so accepts broadcasts from other apps.
	 */
	private void registerReceivers() {

		if (gameLogoutReceiver == null) {
			gameLogoutReceiver = new GameLogoutBroadcast(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("ld_exit_login");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				context.registerReceiver(gameLogoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(gameLogoutReceiver, filter);
			}
		}

		if (showUserCenterReceiver == null) {
			showUserCenterReceiver = new ShowUserCenterBroadcast(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("ld.show.user.center");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				context.registerReceiver(showUserCenterReceiver, filter, Context.RECEIVER_EXPORTED);
			} else {
				context.registerReceiver(showUserCenterReceiver, filter);
			}
		}
	}

	/**
	 * The context check covers a manager whose init never ran. Nulling the fields lets
	 * registerReceivers register again later.
	 */
	public void unregisterReceivers()
    {
        if (context != null && gameLogoutReceiver != null)
        {
            context.unregisterReceiver(gameLogoutReceiver);
            gameLogoutReceiver = null;
        }
        if (context != null && showUserCenterReceiver != null)
        {
	        context.unregisterReceiver(showUserCenterReceiver);
	        showUserCenterReceiver = null;
        }
    }

    private ShowUserCenterBroadcast showUserCenterReceiver;

    // lib辨别
    private boolean libChecked = false;

    /**
     * This only ever sets the agreement flag to true and never clears it; libChecked records that
     * the check ran, whatever the result.
     */
    public void checkNativeLib() {
        libChecked = true;
        if (new File("/system/lib/libldutils.so").exists()) {
            agreementAccepted = true;
        }
    }

    public boolean isLibChecked() {
        return libChecked;
    }
}
