/*
 * Keeps the SDK's shared account state: the init configuration (game id, channel, sub-channel, app
 * key), the logged-in Session, a dynamic key from the server, captcha state, and caches for
 * messages, gift packages, reservations and strategies. init must finish before login and most
 * other calls. It resolves the ids from InitInfo, manifest meta-data or channel files, fetches the
 * dynamic key, then asks the server for InitResult and answers every queued init listener. Login
 * responses pass through getUserInfo into loginResult, which builds and saves the Session that
 * most later requests read their session id and token from. Network work goes to AccountApi and
 * AccountApiClient, and their callbacks turn server codes (200, or 0 and 21 for some endpoints)
 * into SDK codes such as 1000 and 1001.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.brinonex.TcpManager;
import com.brinonex.net.NetGatewayInfo;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ld.sdk.account.VerifyManager;
import com.ld.sdk.account.channel.ApkChannelReader;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.BespeakResult;
import com.ld.sdk.account.api.result.BubbleBean;
import com.ld.sdk.account.api.result.CheckRiskBean;
import com.ld.sdk.account.api.result.CheckThirdAccountBean;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.api.result.DetailsResult;
import com.ld.sdk.account.api.result.GameInfoBean;
import com.ld.sdk.account.api.result.GetFaceAuthResultBean;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.api.result.LdBitResultInfo;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.api.result.NetGatewayListener;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.api.result.PlugBean;
import com.ld.sdk.account.api.result.RequestFaceAuthBean;
import com.ld.sdk.account.api.result.ServerSidResult;
import com.ld.sdk.account.api.result.StrategyBean;
import com.ld.sdk.account.api.result.TrustDeviceBean;
import com.ld.sdk.account.api.result.UserResultInfo;
import com.ld.sdk.account.api.result.VerifyCardIdResultInfo;
import com.ld.sdk.account.bean.ManMachineVerifyBean;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.QQWXLoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.entry.info.UserBirthdayInfo;
import com.ld.sdk.account.entry.info.VipInfo;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.ld.sdk.account.listener.BirthdayCardListener;
import com.ld.sdk.account.listener.CouponCallback;
import com.ld.sdk.account.listener.GameInfoListener;
import com.ld.sdk.account.listener.LdBitDetailsListener;
import com.ld.sdk.account.listener.LdBitListener;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.MsgListener;
import com.ld.sdk.account.listener.PackageCallback;
import com.ld.sdk.account.listener.PlayTimeListener;
import com.ld.sdk.account.listener.ReceiveGiftCallback;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.StrategyListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.listener.VerifyActionListener;
import com.ld.sdk.account.listener.VerifyCodeCallback;
import com.ld.sdk.account.listener.VipInfoListener;
import com.ld.sdk.account.utils.ChannelUtil;
import com.ld.sdk.account.utils.Logger;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.account.utils.SpChannelUtil;
import com.ld.sdk.common.tools.pref.UserPreference;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A single shared instance reached through getInstance. Its fields hold one user's state until a
 * later login replaces it or logout clears parts of it.
 */
public class AccountMgr {
    private static final String   TAG           = "AccountMgr";
    /**
     * gameId, channel and sunChannel start empty and are set by init. Channel values can later be
     * overridden by modifyChannelId.
     */
    private              String   gameId        = "";
    private              String   channel       = "";
    private              String   sunChannel    = "";
    private              String   mAppKey;
    private              String   mUserId;
    /**
     * Null until loginResult receives data. After logoutPage it stays in place with isLogin false,
     * so its token and autoLogin flag can still be saved.
     */
    private              Session  mLoginSession;
    /**
     * Set only for game ids other than 8888, 58 and 6666. logoutPage sends its exit broadcast only
     * when this is non-null.
     */
    private              LoginListener mLoginListener;
    private              Context  mContext;
    private              boolean  isInit = false;
    private              InitResult   mInitResult;
    private              List<PackageResultInfo.DataBean.ReceivedlistBean> mReceivedListBeans;
    private              List<PackageResultInfo.DataBean.ReceivedlistBean> mGiftListBeans;
    /**
     * Init listeners waiting for a result. Each init call adds its listener here. Either the
     * dynamic-key failure path or initCallback calls them and empties the list.
     */
    private              List<RequestListener>  mInitListeners = new ArrayList<>();
    private static final int        INT_INVALID_VALUE = -1;
    /**
     * True while the dynamic-key or initSdk request is in flight. A second init call during that
     * time only queues its listener and does not start another request.
     */
    private              boolean    isLoadInitData    = false;
    private              List<AccountMsgInfo>         msgInfos;
    private              List<String>                 bespeakList;
    private              List<LdBitDetailsListener>   ldBitDetailsListeners;
    private              boolean isAdServing = false;
    /**
     * Uids already reported with REGISTER by this instance. ldDataReport checks it, so a uid
     * reported by registerAccount is not reported again by its first login.
     */
    private              List<String> reportUserUid = new ArrayList<>();
    /**
     * Filled by requestServerSid. It is copied into every Session that loginResult builds and is
     * appended by getNewDeviceId.
     */
    private              String mServerSid;//动态密钥
    /**
     * Captcha state. manMachine's verify listener writes it, resetSuccessStatus clears it, and
     * login reads isVerifyInputSuccess when its response arrives.
     */
    public               boolean isVerifyInputCancel;
    public               boolean isVerifyInputSuccess;
    public               String  mCaptchaId;
    public               String  mCaptchaCode;

    /**
     * Cache for getStrategyList. Once it is non-empty it is returned without a request, and no
     * code in this class clears it.
     */
    private List<StrategyBean.StrategyListBean> list;

    private static AccountMgr instance;
    /**
     * Synchronized lazy creation, so concurrent first calls get the same instance.
     */
    public synchronized static AccountMgr getInstance(){
        if (instance == null) {
            instance = new AccountMgr();
        }
        return instance;
    }

    public boolean isLogin() {
        // Needs both a session and its flag. logoutPage clears the flag but keeps the session
        // object.
        return mLoginSession != null && mLoginSession.isLogin;
    }

    public boolean isInit() {
        return this.isInit;
    }

    public boolean isPayVerifyCard(){
        return mInitResult != null && mInitResult.ispaylimit == 1;
    }

    public String getAppKey() {
        return this.mAppKey;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getChannelId() {
        return channel;
    }

    public String getSunChannelId() {
        return sunChannel;
    }

    public InitResult getInitResult() {
        return this.mInitResult;
    }

    public void cancelLogin(){
        AccountApi.getInstance(mContext).cancelCall("login");
    }

    public int getRealAuth(){
       // Returns 0 until InitResult has arrived from initSdk.
       return   mInitResult != null ? mInitResult.isRealAuth : 0;
    }

    public String getUserToken() {
        // Returns the same sign value as getSign, or "" when there is no session or no sign.
        return mLoginSession != null && mLoginSession.sign != null ? mLoginSession.sign : "";
    }

    public String getUserId() {
        // Returns the session id, which loginResult sets to the server uid.
        return mLoginSession != null && mLoginSession.sessionId != null ? mLoginSession.sessionId : "";
    }

    public String getSign() {
        return mLoginSession != null && mLoginSession.sign != null ? mLoginSession.sign : "";
    }

    public boolean isShowCoupon(){
        return mInitResult != null && mInitResult.isCoupon == 1;
    }

    public boolean isBindPhone(){
        // True only when the session's mobile is non-null and not empty. hasPhone is not
        // consulted.
        return mLoginSession != null && mLoginSession.mobile != null && !mLoginSession.mobile.equals("");
    }

    public Session getCurSession() {
        // Prefers the in-memory session. Otherwise it returns the first session stored in
        // UserDataBase without making it current, or null when none are stored.
        if (mLoginSession != null) {
            return mLoginSession;
        }
        Session[] sessions = UserDataBase.getInstance(mContext).getAllSessions();
        if (sessions != null && sessions.length >= 1) {
            return sessions[0];
        }
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isAdServing() {
        return isAdServing;
    }

    public void init(final Context context, InitInfo initInfo, RequestListener listener) {
        // Set before the already-initialised check, so a repeated init call still updates it.
        // Listener codes from init are: 1000 success, 1004 missing appSecret, 2000 or 2001 bad
        // manifest ids, 1001 when the dynamic key fails, or the server's own code from initSdk.
        isAdServing = initInfo.isAdServing;
        if (isInit()) {
            listener.callback(1000, "初始化成功");
            return;
        }

        // The listener is queued before validation. A call that arrives while loading returns here
        // and is answered later, together with the first caller.
        mInitListeners.add(listener);
        if (isLoadInitData) {
            return;
        }

        if (initInfo.appSecret == null || initInfo.appSecret.equals("")) {
            listener.callback(1004, "参数错误！");
            return;
        }

        mAppKey = initInfo.appSecret;
        mContext = context;
        UserDataBase.getInstance(context);
        // The API configuration is applied before any request made below.
        ApiConfig.getInstance().setApiConfig(initInfo);
        // Explicit ids from InitInfo are used only when gameId is non-empty and isAutoInit is set.
        // Otherwise the ids are read from the app's manifest meta-data.
        if (initInfo.gameId != null && !initInfo.gameId.equals("") && initInfo.isAutoInit) {
            gameId = initInfo.gameId;
            channel = initInfo.channel;
            sunChannel = initInfo.sunChannel;
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
                    if(appInfo != null && appInfo.metaData != null) {
                         // Bundle.getInt returns the default -1 when a key is missing or holds a
                         // non-integer value. LD_GAME_ID is tried before GAME_ID, both here and in
                         // the string lookups.
                         Integer ldGameId     = appInfo.metaData.getInt("LD_GAME_ID", -1);
                        if (ldGameId == -1) {
                            ldGameId = appInfo.metaData.getInt("GAME_ID", -1);
                        }
                        Integer channelId    = appInfo.metaData.getInt("CHANNEL_ID", -1);
                        Integer sunChannelId = appInfo.metaData.getInt("SUN_CHANNEL_ID", -1);

                        // If any of the three ids is not available as an int, all three are
                        // re-read as strings. The int path is used only when every one of them is
                        // a real integer.
                        if (ldGameId  == -1 || channelId == -1 || sunChannelId == -1) {
                            //使用字符串
                            gameId = appInfo.metaData.getString("LD_GAME_ID", "");
                            if(gameId.equals("")){
                                gameId = appInfo.metaData.getString("GAME_ID", "");
                            }
                            channel = appInfo.metaData.getString("CHANNEL_ID", "");
                            sunChannel = appInfo.metaData.getString("SUN_CHANNEL_ID", "");
                        } else {
                            gameId = String.valueOf(ldGameId);
                            channel = String.valueOf(channelId);
                            sunChannel = String.valueOf(sunChannelId);
                        }

                        // An empty id after either path ends init with 2000. When metaData itself
                        // is null, the ids keep their previous values and init continues.
                        if (gameId.equals("") || channel.equals("") || sunChannel.equals("")) {
                            listener.callback(2000, "游戏渠道配置错误！");
                            return;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.callback(2001, "游戏渠道配置异常！");
                return;
            }
        }

        // Channel strings can override channel and sunChannel. ChannelUtil is asked first and
        // SpChannelUtil second. ApkChannelReader wins whenever it returns a non-empty value.
        // ChannelUtil is asked once more if everything came back empty. Exceptions are logged and
        // the earlier ids are kept.
        try {
            //第一次获取渠道
            String mChannel = ChannelUtil.getChannel(context);
            if(mChannel == null || mChannel.equals("")){
                //第二次获取渠道
                mChannel = SpChannelUtil.getSpChannel(context, context.getPackageName());
            }

            //第三次获取渠道
            try {
                String apkChannel = ApkChannelReader.readChannel(mContext);
                if (apkChannel != null && !apkChannel.equals("")) {
                    mChannel = apkChannel;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (mChannel == null || mChannel.equals("")) {
                mChannel = ChannelUtil.getChannel(context);
            }

            if (mChannel != null && !mChannel.equals("")) {
                // The value is split as "channel-subchannel". "123-456" sets channel "123" and
                // sunChannel "456". "123" or "-456" leave both ids unchanged. In "1-2-3" only the
                // first two parts are used.
                String[] cInfo = mChannel.split("-");
                if (cInfo.length >= 2 && cInfo[0] != null && !cInfo[0].isEmpty() && cInfo[1] != null && !cInfo[1].isEmpty()) {
                    this.channel = cInfo[0];
                    this.sunChannel = cInfo[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "gameId:"+ gameId);
        Logger.d(TAG, "channelId:"+ channel);
        Logger.d(TAG, "sunChannelId:"+ sunChannel);

        // For game id "6666" only, fixed defaults fill a channel or sub-channel that is still
        // empty after every lookup.
        if ((channel == null || channel.isEmpty()) && gameId.equals("6666")) {
            channel = "14600";
        }

        if ((sunChannel == null || sunChannel.isEmpty()) && gameId.equals("6666")) {
            sunChannel = "14601";
        }

        // AccountApi receives the final ids and the secret before the dynamic-key request is sent.
        AccountApi.getInstance(context).init(gameId, channel, sunChannel, initInfo.appSecret, initInfo.isNewHot);
        // With isAutoInit the SDK counts as initialised right away, before the network steps
        // finish. A later initSdk failure does not reset the flag.
        if (initInfo.isAutoInit) {
            isInit = true;
        }

        isLoadInitData = true;
        // 获取动态密钥
        requestServerSid(new RequestListener() {
            @Override
            public void callback(int code, String message) {
                // When the key request fails, every queued listener gets 1001. The list is copied
                // and cleared before the loop, so a listener that calls init again during its
                // callback adds to the emptied list rather than the one being iterated.
                if (code != 1000) {
                    Log.d(TAG, "getServerId error : code = " + code + "，desc = " + message);
                    isLoadInitData = false;
                    List<RequestListener> listeners = new ArrayList<>(mInitListeners);
                    mInitListeners.clear();
                    for (RequestListener initListener : listeners) {
                        initListener.callback(1001, message);
                    }
                    return;
                }
                // 如果是自家应用，初始化成功立即回调
                if (isLdApp()) {
                    isLoadInitData = false;
                    listener.callback(1000, message);
                }

                AccountApiClient.getInstance().initSdk(new RequestCallback<ApiResponse<InitResult>>() {
                    @Override
                    public void callback(ApiResponse<InitResult> result) {
                        resultInitData(result);
                    }
                });
            }
        });
    }

    private void resultInitData(ApiResponse<InitResult> result) {
        // Clears the loading flag first, so init can start over after a failure. On success it
        // stores InitResult, marks the SDK initialised and fans out 1000. A null response gives
        // 1001, and any other response passes its own code and message through.
        isLoadInitData = false;
        if (result == null) {
            Log.d(TAG,"initSdk error : result data = null");
            initCallback(1001, "网络异常！");
        } else if (result.isSuccess()) {
            Log.d(TAG,"initSdk success");
            isInit = true;
            mInitResult = result.data;
            initCallback(1000, result.message);
        } else {
            Log.d(TAG,"initSdk error : code = " + result.code + "，desc = " + result.message);
            initCallback(result.code, result.message);
        }
    }

    private boolean isLdApp() {
        // The same four game ids are also checked inline in loginResult and getUserInfo.
        return  gameId.equals("58") || gameId.equals("6666") || gameId.equals("8888") || gameId.equals("8787");
    }

    private void initCallback(int code, String message){
        // For isLdApp ids the queue is discarded without callbacks, because init already answered
        // its own caller. For other ids each queued listener gets the result once, and then the
        // list is emptied.
        if(isLdApp()){
            mInitListeners.clear();
        }else{
            if(mInitListeners == null || mInitListeners.isEmpty()){
                return;
            }
            for (RequestListener listener : mInitListeners) {
                listener.callback(code, message);
            }
            mInitListeners.clear();
        }
    }

    /**
     * 登录
     * @param loginInfo 登录参数实体类
     * @param listener 登录回调 code=1000表示成功
     */
    public void login(final LoginInfo loginInfo, LoginListener listener) {
        // Returns 2002 before init. When VerifyDesc.checkLogin, which receives the listener,
        // returns false, this method makes no further calls.
        if (!isInit()) {
            listener.callback(2002, "用户未初始化！", null);
            return;
        }
        if (!VerifyDesc.checkLogin(loginInfo, listener)){
            return;
        }

        AccountApiClient.getInstance().login(loginInfo, new RequestCallback<LoginResultInfo>() {
            @Override
            public void callback(LoginResultInfo resultInfo) {
                // loginWay records how the user signed in: 1 by default, 2 for phone and 5 for
                // qrcode. Auto login reuses the way saved for the matching username in the stored
                // account list, and keeps 1 when nothing matches.
                int loginWay = 1;
                // 手动验证
                if (isVerifyInputSuccess) {
                    AccountMgr.getInstance().resetSuccessStatus(true);
                    if (resultInfo != null && resultInfo.message.equals("请输入正确的验证信息")) {
                        resultInfo.message = "网络异常";
                    }
                }
                if (loginInfo.loginmode.equals("phone")) {
                    loginWay = 2;
                } else if (loginInfo.loginmode.equals("qrcode")) {
                    loginWay = 5;
                } else if (loginInfo.loginmode.equals("auto")){ // 自动登录使用本地保存的登录方式
                    List<PublicUserInfo> userList = AccountFileSystem.getInstance().getUserAccountList(mContext);
                    for (PublicUserInfo userInfo : userList) {
                        if (userInfo != null && userInfo.username != null && userInfo.username.equals(loginInfo.username)) {
                            loginWay = userInfo.login_way;
                            break;
                        }
                    }
                }
                getUserInfo(resultInfo, loginInfo.username, loginWay, listener);
            }
        });
    }

    public void modifyChannelId(String channel, String sunChannel) {
        this.channel = channel;
        this.sunChannel = sunChannel;
    }

    private void getUserInfo(final LoginResultInfo resultInfo, final String loginInfo, final int loginWay, final LoginListener listener) {
        // After a 200 login, the balance, message list and VIP level are fetched with the new uid
        // and sign and merged into the login data. A failed fetch leaves the login data unchanged.
        // Failed logins and game ids 8888 and 8787 skip the fetch. Every branch ends in
        // loginResult.
        if (resultInfo == null || resultInfo.code != 200) {
            loginResult(resultInfo, loginInfo, loginWay, listener);
            return;
        }
        if (gameId.equals("8888") || gameId.equals("8787")) {
            loginResult(resultInfo, loginInfo, loginWay, listener);
            return;
        }
        AccountApiClient.getInstance().getUserInfo(resultInfo.data.uid, resultInfo.data.sign, new RequestCallback<UserResultInfo>() {
            @Override
            public void callback(UserResultInfo result) {
                if (result != null && result.code == 200) {
                    resultInfo.data.ldbit = result.data.ldBit;
                    resultInfo.data.msglist = result.data.msgList;
                    resultInfo.data.viplevel = result.data.vipLevel;
                }
                loginResult(resultInfo, loginInfo, loginWay, listener);
            }
        });
    }

    public void qqWxLogin(QQWXLoginInfo qqwxLoginInfo, LoginListener listener) {
        // Maps third-party login data onto a LoginInfo and runs the normal login. Any loginType
        // other than "qq" is treated as wechat, and only wechat sends an app id. The phone-binding
        // fields are copied only when bindPhone is present.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.auth = qqwxLoginInfo.openId;
        if (qqwxLoginInfo.loginType.equals("qq")) {
            loginInfo.loginmode = "qq";
            loginInfo.appid = "";
        } else {
            loginInfo.appid = qqwxLoginInfo.appId;
            loginInfo.loginmode = "wechat";
        }

        loginInfo.nickname = qqwxLoginInfo.nickName;
        loginInfo.portraiturl = qqwxLoginInfo.portraitUrl;
        loginInfo.outopenid = qqwxLoginInfo.openId;
        if (qqwxLoginInfo.bindPhone != null) {
            loginInfo.bindPhone = qqwxLoginInfo.bindPhone;
            loginInfo.bindPhoneAuth = qqwxLoginInfo.bindPhoneAuth;
        }
        login(loginInfo, listener);
    }

    public void setLoginResult(String result, LoginListener listener) {
        // Runs a login response received elsewhere as JSON through loginResult. It uses loginWay 1
        // and an empty username for the session lookup.
        LoginResultInfo resultInfo = new Gson().fromJson(result, LoginResultInfo.class);
        loginResult(resultInfo, "", 1, listener);
    }

    /**
     * 本地保存账号
     * @param loginListener 登录结果回调 code=1000表示成功
     */
    public void loginResult(LoginResultInfo result, String loginInfo, int loginWay, LoginListener loginListener) {
        // Listener codes: 1000 success with the session, 3004 when the server answers 12 (SMS
        // check needed), and 1006 for server code 1002. Other failures give 1001, except that game
        // id 58 and qrcode logins get the server's own code.
        if (loginListener == null) {
            return;
        }
        if (result == null) {
            loginListener.callback(1001, "网络错误", null);
            return;
        }

        // The listener is remembered for logout broadcasts, except for three game ids.
        if (!gameId.equals("8888") && !gameId.equals("58") && !gameId.equals("6666")) {
            mLoginListener = loginListener;
        }
        Session session = Session.getSession(mContext,loginInfo);
        LoginResultInfo.DataBean netSession = result.data;
        // When a different uid logs in, the previous user's cached messages and received packages
        // are dropped before the new session is filled.
        if (mUserId != null && netSession != null && netSession.uid != null && !mUserId.equals(netSession.uid)) {
            clearData();
        }

        if(netSession != null){
            mUserId = netSession.uid;
            session.sessionId = netSession.uid;
            session.hasPhone = netSession.isbindphone == 1;
            session.sign = netSession.sign;
            session.userName = netSession.username;
            session.loginInfo = netSession.token;
            session.loginWay = loginWay;
            session.realName = netSession.realname;
            session.timestamp = netSession.timestamp;
            session.cardId = netSession.cardID;
            session.isAdult = netSession.isadult == 1;
            session.isRegister = netSession.isreg == 1;
            session.firstlogin = netSession.firstlogin == 1;
            try{
                if (netSession.nickname != null) {
                    // The nickname arrives percent-encoded and is decoded as UTF-8, so "a%20b"
                    // becomes "a b". A malformed value is logged, and the nickname stays as
                    // getSession returned it.
                    session.nickName = URLDecoder.decode(netSession.nickname, "UTF-8");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            session.avatarUrl = netSession.portraiturl;
            // The balance and VIP level are stored as strings by concatenating with "".
            session.ldbit = netSession.ldbit + "";
            session.mobile = netSession.phone;
            session.notice = netSession.msglist;
            session.isbindwxqq = netSession.isbindwxqq;
            session.gametimes = netSession.gametimes;
            session.createTime = netSession.createTime;
            session.ldYunVerify = netSession.ldYunVerify;
            session.popupsType = result.popupsType;
            // The device id and the sid come from local state, not from the response. The sid is
            // the key obtained by requestServerSid.
            session.deviceId = DeviceInfo.getDeviceInfo(mContext);
            session.sid = mServerSid;
            session.thirdAccountList = netSession.thirdAccountList;
            session.unsetPassword = netSession.unsetPassword;
            session.thirdAccountAccessToken = netSession.thirdAccountAccessToken;
            session.thirdAccountOpenId = netSession.thirdAccountOpenId;
            session.thirdAccountUnionId = netSession.thirdAccountUnionId;
            session.thirdPlatformRefreshToken = netSession.thirdPlatformRefreshToken;
            mLoginSession = session;
            mLoginSession.vipLevel = netSession.viplevel + "";
        }

        // A separate error session carries the server message, popup type and title into failure
        // callbacks, so the real session is not handed out on failure.
        Session error = new Session();
        error.errorMessage = result.message;
        error.errorType = result.popupsType;
        error.errorTitle = result.msgTitle;

        // Code 12 becomes 3004. When no data came back, a placeholder session with an empty mobile
        // is passed, so the callback still receives a session object.
        if (result.code == 12) {
            if (mLoginSession == null) {
                Session sess = new Session();
                sess.mobile = "";
                loginListener.callback(3004, "需要验证手机短信", sess);
            } else {
                loginListener.callback(3004, "需要验证手机短信", mLoginSession);
            }
            return;
        } else if (result.code == 1002) {
            loginListener.callback(1006, result.message, error);
            return;
        } else if (result.code == 27) {// 强制回显身份证号码
            result.code = 200;
            mLoginSession.isForceVerifyCardId = true;
        } else if (result.code == 31) { // 登录有公告
            result.code = 200;
            mLoginSession.isShowNotice = true;
        }

        // Success requires code 200 and a session. The session is marked logged in with autoLogin
        // 1 and saved before any broadcast or listener sees it.
        if (result.code == 200 && mLoginSession != null) {
            mLoginSession.isLogin = true;
            mLoginSession.autoLogin = 1;
            AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
            // For game ids 58 and 12345, a USER_LOGIN broadcast is sent, limited to the app's own
            // package.
            if (gameId != null && (gameId.equals("58") || gameId.equals("12345")) && mContext != null) {
                Intent intent = new Intent("com.ld.sdk.USER_LOGIN");
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }

            // Follow-up work after login: the reservation cache is filled without a listener, the
            // image uploader is keyed by the session id, and for the in-house ids the gift package
            // cache is loaded.
            getUserBespeakInfo(null);
            ImageUploader.getInstance().init(mContext, mLoginSession.sessionId);
            if (gameId.equals("58") || gameId.equals("6666") || gameId.equals("8888") || gameId.equals("8787")) {
                getPackageData(null);
            }
            // A first login reports REGISTER, which ldDataReport sends at most once per uid. Any
            // other login reports LOGIN.
            ldDataReport(session.firstlogin ? "REGISTER" : "LOGIN");
            loginListener.callback(1000, result.message, mLoginSession);
        } else {
            // Fallback text when the server message is empty: "数据解析异常" for a non-zero code,
            // "网络异常！" for code 0.
            String message;
            if (result.code != 0) {
                message = result.message != null && !result.message.equals("") ? result.message : "数据解析异常";
            } else {
                message = result.message != null && !result.message.equals("") ? result.message : "网络异常！";
            }
            if (gameId.equals("58")) {// 登录失败返回弹窗类型
                if (mLoginSession == null) {
                    mLoginSession = new Session();
                }
                mLoginSession.popupsType = result.popupsType;
                loginListener.callback(result.code, message, mLoginSession);
            } else {
                // Qrcode logins (way 5) pass the server code through. Every other way collapses to
                // 1001.
                loginListener.callback(loginWay == 5 ? result.code : 1001, message, error);
            }
        }
    }

    /**
     * 用户开启保活机制
     */
    public void startKeepAlive(final NetGatewayListener listener){
        // Runs only for a logged-in user, and only when InitResult has isOnlineNet 1 or the game
        // id is 6666. The condition groups as (InitResult present and isOnlineNet 1) or 6666. The
        // listener receives the gateway on success only and is not called on failure.
        if (!isLogin() || !(mInitResult != null && mInitResult.isOnlineNet == 1 || gameId.equals("6666"))) {
            return;
        }
        AccountApi.getInstance(mContext).getGameNetGateway(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<NetGatewayInfo>>() {
            @Override
            public void callback(ApiResponse<NetGatewayInfo> result) {
                if(result != null && result.isSuccess()){
                    listener.callback(result.data);
                }
            }
        });
    }

    /**
     * 退出登录
     * @param mode 登出方式 2 退出登录  3 退出游戏  4 注销账号  90 设置跳页自动登录模式
     */
    public void logoutPage(int mode) {
        // Does nothing when not logged in. Otherwise it clears the login flag and caches, sends a
        // server logout, broadcasts USER_LOGOUT for ids 58 and 12345, closes the TCP connection,
        // and then applies the mode. Exceptions are logged.
        if (!isLogin()) {
            return;
        }
        try{
            mLoginSession.isLogin = false;
            msgInfos = null;
            mReceivedListBeans  = null;
            mGiftListBeans = null;
            bespeakList = null;
            loginOut();

            if (gameId != null && (gameId.equals("58") || gameId.equals("12345")) && mContext != null) {
                Intent intent = new Intent("com.ld.sdk.USER_LOGOUT");
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }

            TcpManager.getInstance().closeTcp();
            clearData();

            String desc = "退出游戏";
            // Mode 2 keeps the token in storage but turns off auto login, and skips the save when
            // the token is empty. Mode 90 also wipes the token before saving and then continues as
            // mode 2, so its broadcast reports code 2.
            if (mode == 2) {// 退出登录，自动登录改为false
                mLoginSession.autoLogin = 0;
                if (mLoginSession.loginInfo != null && !mLoginSession.loginInfo.equals("")) {
                    AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
                }
            } else if (mode == 90) { // 跳页登录，清除本地token，自动登录改为false，同退出登录
                mLoginSession.autoLogin = 0;
                mLoginSession.loginInfo = "";
                AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
                mode = 2;
            }

            // The "ld_exit_login" broadcast carries code and desc. It is sent only when a login
            // listener was stored and the mode is not 89. Mode 4 sends "注销账号", mode 2 sends
            // "退出登录", and mode 3 keeps "退出游戏".
            if (mLoginListener != null && mode != 89) {
                if (mode == 4) {
                    desc = "注销账号";
                } else if (mode == 2) {
                    desc = "退出登录";
                }
                Intent intent = new Intent();
                intent.putExtra("code", mode);
                intent.putExtra("desc", desc);
                intent.setPackage(mContext.getPackageName());
                intent.setAction("ld_exit_login");
                mContext.sendBroadcast(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loginOut() {
        // The server logout is fire-and-forget, and its response is ignored.
        if(mLoginSession != null){
            AccountApiClient.getInstance().logout(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse result) {

                }
            });
        }
    }

    public void tovoidUser(final RequestListener listener){
        // Asks the server to cancel the account of the current session. Without a session it
        // answers 1001 "未登录". No local state is changed here.
        if(mLoginSession == null){
            listener.callback(1001, "未登录");
            return;
        }
        AccountApiClient.getInstance().cancelAccount(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, listener)) {
                    listener.callback(1000, result.message);
                }
            }
        });
    }

    public void wenUnBindQQWX(String type){
       // Changes only the local binding state and makes no server call. unBindQQWX makes the
       // server call and then applies the same change.
       updateBindStatus(type);
    }

    private void updateBindStatus(String type) {
        // isbindwxqq holds 0 for none, 1 for wx, 2 for qq and 3 for both. Removing wx turns 3 into
        // 2 and any other value into 0. Removing qq turns 3 into 1 and any other value into 0.
        // Only exact "wx"/"WX" or "qq"/"QQ" match.
        if (type.equals("wx") || type.equals("WX")) {
            mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 3 ? 2 : 0;
        } else if (type.equals("qq") || type.equals("QQ")) {
            mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 3 ? 1 : 0;
        }
    }

    public void unBindQQWX(final String type, final RequestListener listener){
        AccountApiClient.getInstance().unbindQqWx(mLoginSession.sessionId, mLoginSession.loginInfo, type, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, listener)) {
                    updateBindStatus(type);
                    listener.callback(1000, result.message);
                }
            }
        });
    }

    /**
     * @param scope 授权作用域
     * @param openid QQ openid
     * @param token 回调返回的 token
     * @param listener 绑定成功返回1000，描述为绑定状态：1 绑定微信 2 绑定qq 3 绑定qq和微信
     */
    public void bindQQ(String scope, String openid, String token, final RequestListener listener){
        AccountApiClient.getInstance().bindQq(mLoginSession.sessionId,mLoginSession.loginInfo, scope, openid, token, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, listener)) {
                    if (result != null && result.isSuccess()) {
                        // On success, 1 (wx only) becomes 3 and any other value becomes 2. The new
                        // state is sent as the message text, for example "3".
                        mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 1 ? 3 : 2;
                    }
                    listener.callback(1000, "" + mLoginSession.isbindwxqq);
                }
            }
        });
    }

    /**
     * @param scope 授权作用域
     * @param openid 微信 openid
     * @param listener 绑定成功返回1000，描述为绑定状态
     */
    public void bindWX(String scope, String openid, final RequestListener listener){
        AccountApiClient.getInstance().bindWx(mLoginSession.sessionId,mLoginSession.loginInfo, scope, openid, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, listener)) {
                    if (result != null && result.isSuccess()) {
                        // Mirrors bindQQ: 2 becomes 3, and any other value becomes 1.
                        mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 2 ? 3 : 1;
                    }
                    listener.callback(1000, "" + mLoginSession.isbindwxqq);
                }
            }
        });
    }

    /**
     * 注销账号验证短信
     * @param listener 验证回调
     */
    public void cancelAccountVerify(String sessionId,String loginInfo,final RequestListener listener){
        // Verifies an SMS code of type "cancel" using the session id and token passed in, not the
        // stored session.
        AccountApiClient.getInstance().verifySms(sessionId,loginInfo,"cancel",new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, listener)) {
                    listener.callback(1000, result.message);
                }
            }
        });
    }

    private void clearData() {
        // Clears only the message cache and the received-package cache. Gift, reservation and
        // strategy caches are kept.
        msgInfos = null;
        mReceivedListBeans = null;
    }

    /**
     * 账户注册
     * @param accountInfo 注册账户相关参数实体类
     * @param listener 注册回调
     */
    public void registerAccount(AccountInfo accountInfo, final RequestListener listener) {
        // Returns 2002 before init, and 1004 with VerifyDesc's message when a field fails
        // validation. On success the new uid goes into mUserId without creating a session, and
        // REGISTER is reported for it.
        if (!isInit) {
            listener.callback(2002, "用户未初始化！");
            return;
        }
        String message = VerifyDesc.accountRegister(accountInfo.userName, accountInfo.password, accountInfo.confirmNewPwd);
        if(!message.equals("")){
            listener.callback(1004, message);
            return;
        }
        AccountApiClient.getInstance().accountRegister(accountInfo, new RequestCallback<LoginResultInfo>() {
            @Override
            public void callback(LoginResultInfo resultInfo) {
                if(resultInfo != null && resultInfo.code == 200 && resultInfo.data != null){
                    mUserId = resultInfo.data.uid;
                    listener.callback(1000, resultInfo.message);
                    ldDataReport("REGISTER");
                }else{
                    listener.callback(1001, resultInfo != null ? resultInfo.message : "网络异常！");
                }
            }
        });
    }

    private void ldDataReport(String event){
        // REGISTER is sent at most once per uid for this instance, while LOGIN is sent every time.
        // Both reports are fire-and-forget.
        if (event.equals("REGISTER") && reportUserUid.contains(mUserId)) {
            return;
        }
        if (event.equals("REGISTER")) {
            reportUserUid.add(mUserId);
        }
        AccountApi.getInstance(mContext).reportData(event, mUserId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {

            }
        });
    }

    /**
     * 验证手机并绑定
     * @param accountInfo 账户相关参数实体类
     * @param listener 绑定回调
     */
    public void bindPhone(final AccountInfo accountInfo, final RequestListener listener) {
        // Sends mUserId rather than the session, so no login check is made here. A session, if
        // present, is updated in dealVerifyResult.
        String message = VerifyDesc.phoneAndCodeValidation(accountInfo.phone, accountInfo.verifyCode);
        if (!message.equals("")) {
            listener.callback(1004, message);
            return;
        }
        AccountApiClient.getInstance().bindPhone(mUserId, accountInfo.phone, accountInfo.verifyCode, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                dealVerifyResult(result, accountInfo.phone, listener);
            }
        });
    }

    /**
     * @param accountInfo 需要修改原手机号、新手机号、短信验证码参数
     * @param listener 修改手机回调
     */
    public void modifyPhone(final AccountInfo accountInfo, final RequestListener listener) {
        // Only the new number is validated, and the old one is sent as given. On success the
        // session's mobile becomes the new number.
        String message = VerifyDesc.phoneAndCodeValidation(accountInfo.newPhone, accountInfo.verifyCode);
        if (!message.equals("")) {
            listener.callback(1004, message);
            return;
        }
        AccountApiClient.getInstance().modifyPhone(mLoginSession.sessionId, mLoginSession.loginInfo, accountInfo.phone, accountInfo.newPhone, accountInfo.verifyCode,
                new RequestCallback<ApiResponse>() {
                    @Override
                    public void callback(ApiResponse result) {
                        dealVerifyResult(result, accountInfo.newPhone, listener);
                    }
                });
    }

    /**
     * @param accountInfo 账户相关参数(手机短信验证码)
     * @param listener 解绑手机回调
     */
    public void unBindPhone(final AccountInfo accountInfo, final RequestListener listener) {
        // Requires login. It verifies the SMS code under the type "modifyphone" and then goes
        // through dealVerifyResult like the binding paths.
        if (!isLogin()) {
            listener.callback(2002, "用户未登录！");
            return;
        }
        String message = VerifyDesc.phoneAndCodeValidation(accountInfo.phone, accountInfo.verifyCode);
        if (!message.equals("")) {
            listener.callback(1004, message);
            return;
        }
        AccountApiClient.getInstance().verifySms(accountInfo.phone, accountInfo.verifyCode, "modifyphone", new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                dealVerifyResult(result, accountInfo.phone, listener);
            }
        });
    }

    private void dealVerifyResult(ApiResponse result, String mobile, RequestListener listener) {
        // On a 200 response the session is marked as having a phone and stores the given number
        // before 1000 is sent. Failures were already reported by checkResult.
        if (checkResult(result, listener)) {
            if (mLoginSession != null) {
                mLoginSession.hasPhone = true;
                mLoginSession.mobile = mobile;
            }
            listener.callback(1000, result.message);
        }
    }

    /**
     * @param phone 手机号
     * @param type 短信验证码的类型
     * @param listener 等待回调
     */
    public void waitCode(String phone, VerifyCodeType type, final RequestListener listener) {
        // Returns 1001 before init and 1004 when the phone fails validation. After that it returns
        // 1000 or 1001 from the server result. The type is sent as the string from getType.
        if (!isInit()) {
            listener.callback(1001, "用户未初始化！");
            return;
        }
        String message = VerifyDesc.phoneValidation(phone);
        if (!message.equals("")) {
            listener.callback(1004, message);
            return;
        }
        String result = getType(type);
        AccountApiClient.getInstance().sendSms(phone, result, mUserId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (result != null && result.code == 200) {
                    listener.callback(1000, result.message);
                } else {
                    listener.callback(1001, result == null ? "网络异常！" : result.message);
                }
            }
        });
    }

    /**
     * 发送短信验证码接口
     * @param phone 电话
     * @param type 验证码种类
     * @param listener 回调监听，第三个参数为接口返回的数据，没有时为空字符串
     */
    public void waitCode(String phone, VerifyCodeType type, final VerifyCodeCallback listener) {
        if (!isInit()) {
            listener.callback(1001, "用户未初始化！", "");
            return;
        }
        String message = VerifyDesc.phoneValidation(phone);
        if (!message.equals("")) {
            listener.callback(1004, message, "");
            return;
        }
        String result = getType(type);
        AccountApiClient.getInstance().sendSms(phone, result, mUserId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (result != null && result.code == 200) {
                    // The response data is untyped. A JSON string arrives as String, and a JSON
                    // number arrives as Double under Gson's default, so 60 is passed on as "60.0".
                    // Anything else becomes "".
                    if (result.data instanceof String) {
                        listener.callback(1000, result.message, (String) result.data);
                    } else if (result.data instanceof Double) {
                        listener.callback(1000, result.message, String.valueOf(result.data));
                    } else {
                        listener.callback(1000, result.message, "");
                    }
                } else {
                    listener.callback(1001, result == null ? "网络异常！" : result.message, "");
                }
            }
        });
    }

    private String getType(VerifyCodeType type) {
        // Maps the enum to the type string the SMS endpoints expect. Both login types share
        // "login", and a constant with no matching case returns "".
        String result = "";
        switch (type) {
            case TYPE_BANG_PHONE_CODE:
                result = "bindphone";
                break;
            case TYPE_UNBIND_PHONE_CODE:
                result = "modifyphone";
                break;
            case TYPE_FIND_PASSWORD_CODE:
                result = "pwd";
                break;
            case TYPE_RECEIVE_PACKAGE:
                result = "package";
                break;
            case TYPE_USER_GET_VERIFY_SMS_PHONE:
            case TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS:
                result = "login";
                break;
            case TYPE_LOGOFF_ACCOUNT:
                result = "cancel";
                break;
            case TYPE_SECOND_VERIFY:
                result = "secondVerify";
                break;
            case TYPE_BIND_WECHAT:
                result = "bindwechat";
                break;
            case TYPE_BIND_QQ:
                result = "bindqq";
                break;
        }
        return result;
    }

    /**
     * 验证码验证
     * @param phone 手机号
     * @param code 验证码
     * @param type 验证码种类
     * @param listener 回调监听
     */
    public void smsVerify(String phone, String code, VerifyCodeType type, final RequestListener listener) {
        // Has no init or login check. It returns 1000 for a 200 response and 1001 otherwise.
        String result = getType(type);
        AccountApiClient.getInstance().verifySms(phone, code, result, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if(result != null && result.code == 200){
                    listener.callback(1000, result.message);
                }else{
                    listener.callback(1001, result == null ? "网络异常！" : result.message);
                }
            }
        });
    }

    /**
     * @param accountInfo 包含身份证号码、真实姓名参数
     * @param listener 验证身份证的回调
     */
    public void verifyIdCard(final AccountInfo accountInfo, final RequestListener listener) {
        // Requires both a session and a non-empty mUserId. On code 200 the listener receives
        // data.authstatus as its code, not 1000. The session copies the card, name and adult flag
        // only when isSuccess also holds.
        if (!isLogin() || mUserId == null || mUserId.equals("")) {
            listener.callback(2002, "用户未登录！");
            return;
        }
        String message = VerifyDesc.verifyIdCard(accountInfo.card, accountInfo.realName);
        if (!message.equals("")) {
            listener.callback(1004, message);
            return;
        }
        AccountApiClient.getInstance().verifyIdCard(mUserId, accountInfo.card, accountInfo.realName, new RequestCallback<VerifyCardIdResultInfo>() {
            @Override
            public void callback(VerifyCardIdResultInfo result) {
                if (result != null && result.code == 200) {
                    if (mLoginSession != null && result.isSuccess()) {
                        mLoginSession.cardId = accountInfo.card;
                        mLoginSession.realName = accountInfo.realName;
                        mLoginSession.isAdult = result.data.isadult == 1;
                        mLoginSession.authstatus = result.data.authstatus;
                    }
                    listener.callback(result.data.authstatus, result.message);
                } else {
                    listener.callback(1001, result != null ? result.message : "网络异常！");
                }
            }
        });
    }

    /**
     * 密码修改，用户登录后修改密码的
     * @param accountInfo 账户相关参数(旧密码、新密码、再次输入密码)
     */
    public void modifyPwdByOldPwd(AccountInfo accountInfo, RequestListener listener) {
        // checkLogin reports 2002 or 3000. When passwordValidation returns false, this method
        // returns without calling the listener itself.
        if (!checkLogin(listener)) {
            return;
        }
        if (!VerifyDesc.passwordValidation(mContext, accountInfo.password, accountInfo.confirmNewPwd)){
            return;
        }
        AccountApiClient.getInstance().modifyPassword(mLoginSession.sessionId, mLoginSession.loginInfo, accountInfo.oldPassword, accountInfo.password,
                new RequestCallback<ApiResponse>() {
                    @Override
                    public void callback(ApiResponse result) {
                        modifyPassword(result,listener);
                    }
                });
    }

    /**
     * 密码忘记，找回密码
     * @param accountInfo 账户相关参数(手机号码、密码、短信验证码)
     * @param listener 回调
     */
    public void findPassword(AccountInfo accountInfo, final RequestListener listener) {
        // Works without login and validates the phone, password and SMS code together before the
        // request.
        String message = VerifyDesc.phoneAndCodePasswordValidation(accountInfo.phone,accountInfo.password, accountInfo.verifyCode);
        if (!message.equals("")) {
            listener.callback(1004, message);
            return;
        }
        AccountApiClient.getInstance().forgetPassword(accountInfo.phone, accountInfo.password, accountInfo.verifyCode, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                modifyPassword(result, listener);
            }
        });
    }

    private void modifyPassword(ApiResponse result, RequestListener listener) {
        // Shared result handler for both password paths. The session is not changed.
        if (checkResult(result, listener)) {
            listener.callback(1000, result.message);
        }
    }

    /**
     * 头像上传，上传头像链接
     * @param avatarUrl 头像链接
     * @param listener 回调
     */
    public void uploadPortrait(final String avatarUrl, final RequestListener listener) {
        // Sends the new avatar together with the current nickname, so only the avatar changes. The
        // local avatar is updated only after a 200 response. Returns 3000 when not logged in.
        if (!isLogin()) {
            listener.callback(3000, "用户未登录！");
            return;
        }
        AccountApiClient.getInstance().modifyUser(avatarUrl, mLoginSession.nickName, mLoginSession.sessionId, mLoginSession.loginInfo,
                new RequestCallback<ApiResponse>() {
                    @Override
                    public void callback(ApiResponse result) {
                        if (checkResult(result, listener)) {
                            mLoginSession.avatarUrl = avatarUrl;
                            listener.callback(1000, result.message);
                        }
                    }
                });
    }

    /**
     * @param accountInfo 账户相关参数(昵称备注)
     * @param listener 修改昵称备注回调
     */
    public void updateNickName(AccountInfo accountInfo,  final RequestListener listener) {
        if (!checkLogin(listener)) {
            return;
        }
        // Mirrors uploadPortrait by keeping the avatar and changing the nickname. When
        // nickNameValidation fails, no request is sent and this method calls no listener.
        if (VerifyDesc.nickNameValidation(mContext, accountInfo.nickName)) {
            AccountApiClient.getInstance().modifyUser(mLoginSession.avatarUrl, accountInfo.nickName, mLoginSession.sessionId, mLoginSession.loginInfo,
                    new RequestCallback<ApiResponse>() {
                        @Override
                        public void callback(ApiResponse result) {
                            if (checkResult(result, listener)) {
                                mLoginSession.nickName = accountInfo.nickName;
                                listener.callback(1000, result.message);
                            }
                        }
                    });
        }
    }

    /**
     * 获取会员信息和会员活动
     * @param listener 会员信息回调
     */
    public void getVipInfo(final VipInfoListener listener){
        // The listener gets null when not logged in or when the request fails.
        if (!isLogin()) {
            listener.callback(null);
            return;
        }
        AccountApi.getInstance(mContext).getVipInfo(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<VipInfo>>() {
            @Override
            public void callback(ApiResponse<VipInfo> result) {
                if(listener == null){
                    return;
                }
                if (result != null && result.isSuccess()) {
                    listener.callback(result.data);
                } else {
                    listener.callback(null);
                }
            }
        });
    }

    /**
     * 获取用户已预约的游戏列表
     * @param listener 预约列表回调
     */
    public void getUserBespeakInfo(final UploadImageListListener listener){
        // This endpoint reports success with code 0, and only then is the reservation cache
        // replaced. A listener, if given, receives the code, info and list either way. loginResult
        // passes null just to fill the cache.
        AccountApi.getInstance(mContext).getReservedList(mLoginSession.sessionId, mLoginSession.loginInfo, new VerifyCallback() {
            @Override
            public void onResult(String jsonBody) {
                BespeakResult result = BespeakResult.parse(jsonBody);
                if(result.code == 0){
                    bespeakList = result.list;
                }
                if (listener != null) {
                    listener.callBack(result.code, result.info, result.list);
                }
            }
        });
    }

    /**
     * 游戏预约接口
     * @param reserveId 游戏预约ID
     * @param listener 回调，成功为0，失败为1
     */
    public void onBespeak(final String reserveId, final RequestListener listener){
        AccountApi.getInstance(mContext).reserveGame(reserveId, mLoginSession.sessionId, mLoginSession.loginInfo, new VerifyCallback() {
            @Override
            public void onResult(String jsonBody) {
                if(listener != null){
                    // Success is detected by the raw JSON text containing "code":0. The id is then
                    // added to the cache once. The callback gets 0 with "预约成功" or 1 with "预约失败".
                    // With a null listener the cache is not updated either.
                    boolean isOk = jsonBody.contains("\"code\":0");
                    if(isOk){
                        if (bespeakList == null) {
                            bespeakList = new ArrayList<>();
                        }
                        if(!bespeakList.contains(reserveId)){
                            bespeakList.add(reserveId);
                        }
                    }
                    listener.callback(isOk ? 0 : 1, isOk ? "预约成功" : "预约失败");
                }
            }
        });
    }

    public boolean isBespeak(int reserveId){
        // Compares the int id as text, so 42 matches "42". Returns false while the reservation
        // list is not loaded.
        boolean isBespeak = false;
        if(bespeakList != null){
            for (String str : bespeakList) {
                if(str.equals(""+reserveId)){
                    isBespeak = true;
                    break;
                }
            }
        }
        return isBespeak;
    }

    /**
     * 获取账户币、积分等余额
     * @param listener 网络回调
     */
    public void getLdBitNum(final LdBitListener listener){
        // When not logged in, no callback is made. A failed request returns 1001 with empty
        // strings and a discount of 0.
        if (!isLogin()) {
            return;
        }
        AccountApi.getInstance(mContext).getLdBitInfo(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<LdBitResultInfo>() {
            @Override
            public void callback(LdBitResultInfo resultInfo) {
                if (listener != null) {
                    if (resultInfo != null && resultInfo.code == 200 && resultInfo.data != null) {
                        listener.ldBit(1000, resultInfo.message, resultInfo.data.ldbitnum, resultInfo.data.ldscore, resultInfo.data.order_status, resultInfo.data.vipdiscount,resultInfo.data.ldbitcharge);
                    } else {
                        listener.ldBit(1001, resultInfo == null ? "网络异常！" : resultInfo.message, "", "", "",0,"");
                    }
                }
            }
        });
    }

    /**
     * 根据游戏ID获取游戏礼包信息
     * @param gameId 游戏Id，为0时使用当前游戏
     * @param listener 回调
     */
    public void getGiftData(int gameId, final GameInfoListener listener){
        // A gameId of 0 means the store game id from InitResult. The listener gets null before
        // init, when 0 is passed without InitResult, on failure, or when the list is empty.
        // Otherwise it gets the first entry.
        if(!isInit() || (gameId == 0 && mInitResult == null)){
            listener.listener(null);
            return;
        }
        if(gameId == 0){
            gameId = mInitResult.ldStoreGameId;
        }
        AccountApi.getInstance(mContext).getGameInfoById(gameId, new RequestCallback<ApiResponse<List<GameInfoBean>>>() {
            @Override
            public void callback(ApiResponse<List<GameInfoBean>> result) {
                if(result != null && result.isSuccess() && !result.data.isEmpty()){
                    listener.listener(result.data.get(0));
                }else{
                    listener.listener(null);
                }
            }
        });
    }

    public void getMyPackage(PackageCallback callback){
        // Returns the cache as it is, which stays null until getPackageData loads it or a package
        // is added.
        callback.callback(mReceivedListBeans);
    }

    public void getNewMyPackage(final PackageCallback packageCallback) {
        // Refreshes first and then answers with the received list, even though the inner callback
        // receives the unreceived list.
        getPackageData(new PackageCallback() {
            @Override
            public void callback(List<PackageResultInfo.DataBean.ReceivedlistBean> list) {
                packageCallback.callback(mReceivedListBeans);
            }
        });
    }

    /**
     * 获取我的礼包
     * @param packageCallback 礼包回调
     */
    public void getPackageData(final PackageCallback packageCallback){
        // One response fills two lists. Received packages go to mReceivedListBeans. Unreceived
        // packages go to mGiftListBeans and are also what the callback receives, as an empty list
        // when the server sends none. The callback gets null when logged out, when there is no
        // response, or on failure.
        if (!isLogin()) {
            if(packageCallback != null){
                packageCallback.callback(null);
            }
            return;
        }
        AccountApi.getInstance(mContext).getMyPackage(mLoginSession.sessionId,mLoginSession.loginInfo, new RequestCallback<PackageResultInfo>() {
            @Override
            public void callback(PackageResultInfo resultInfo) {
                if(resultInfo == null){
                    if(packageCallback != null){
                        packageCallback.callback(null);
                    }
                    return;
                }

                if(resultInfo.isSuccess() && resultInfo.data.receivedlist != null){
                    // Packages of the current store game move to the front. Each is inserted at
                    // index 0, so they end up in reverse server order: [A(other), B(store),
                    // C(store)] becomes [C, B, A].
                    if(mInitResult != null){
                        List<PackageResultInfo.DataBean.ReceivedlistBean> result = new ArrayList<>();
                        for (PackageResultInfo.DataBean.ReceivedlistBean receivedlistBean : resultInfo.data.receivedlist) {
                            if(receivedlistBean.gameid == mInitResult.ldStoreGameId){
                                result.add(0, receivedlistBean);
                            }else{
                                result.add(receivedlistBean);
                            }
                        }
                        mReceivedListBeans = result;
                    }else{
                        mReceivedListBeans = resultInfo.data.receivedlist;
                    }
                }

                if (resultInfo.isSuccess()) {
                    List<PackageResultInfo.DataBean.ReceivedlistBean> result = new ArrayList<>();
                    if(resultInfo.data.unreceivedlist != null){
                        result.addAll(resultInfo.data.unreceivedlist);
                    }
                    mGiftListBeans = result;
                    if(packageCallback != null){
                        packageCallback.callback(result);
                    }
                } else {
                    if(packageCallback != null){
                        packageCallback.callback(null);
                    }
                }
            }
        });
    }

    public boolean isReceivePackage(int packageId){
        boolean result = false;
        // Returns false when logged out or when the received cache is not loaded.
        if (isLogin() && mReceivedListBeans != null) {
            for (PackageResultInfo.DataBean.ReceivedlistBean receivedlistBean : mReceivedListBeans) {
                if(receivedlistBean.id == packageId){
                    result =  true;
                    break;
                }
            }
        }
        return result;
    }

    public void addReceivePackage(int id, String gameName, String packageCode, String packageDesc) {
        // Records a just-claimed package at the head of the received cache. An unclaimed entry
        // with this id that is not yet cached is reused. Otherwise a minimal entry is built from
        // the given fields. The unclaimed list itself is left unchanged.
        try {
            if (mReceivedListBeans == null) {
                mReceivedListBeans = new ArrayList<>();
            }

            boolean isHaveData = false;
            if(mGiftListBeans != null && mGiftListBeans.size() > 0){
                for (PackageResultInfo.DataBean.ReceivedlistBean receivedlistBean : mGiftListBeans) {
                    if(receivedlistBean.id == id && !mReceivedListBeans.contains(receivedlistBean)){
                        isHaveData = true;
                        mReceivedListBeans.add(0,receivedlistBean);
                        break;
                    }
                }
            }

            if(!isHaveData){
                PackageResultInfo.DataBean.ReceivedlistBean receive = new PackageResultInfo.DataBean.ReceivedlistBean();
                receive.id          = id;
                receive.gameName    = gameName;
                receive.packageCode = packageCode;
                receive.packageDesc = packageDesc;
                mReceivedListBeans.add(0,receive);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addReceivePackage(PackageResultInfo.DataBean.ReceivedlistBean receivedlistBean) {
        // Puts the bean at the head of the received cache without checking for duplicates.
        try {
            if (mReceivedListBeans == null) {
                mReceivedListBeans = new ArrayList<>();
            }
            mReceivedListBeans.add(0,receivedlistBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String  querGiftCode(String packageId){
        // Returns "" when the package is not cached.
        String code = "";
        if(mReceivedListBeans != null){
            for (PackageResultInfo.DataBean.ReceivedlistBean receivedlistBean : mReceivedListBeans) {
                if(packageId.equals(""+receivedlistBean.id)){
                    code = receivedlistBean.packageCode;
                    break;
                }
            }
        }
        return code;
    }

    /**
     * 领取礼包
     * @param gameId 礼包Id
     * @param name 礼包名称
     * @param price 礼包价值
     * @param callback 领取回调
     */
    public void receivePackageCode(String gameId, String name, String price, final ReceiveGiftCallback callback){
        // Passes the server code and message through unchanged, with the code of the first
        // returned package or "" as the third argument. A missing response gives -2. The local
        // cache is not updated here.
        AccountApi.getInstance(mContext).receivePackage(gameId, name, price, mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>>>() {
            @Override
            public void callback(ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>> result) {
                if(result != null) {
                    String packageCode = "";
                    if (result.data != null && result.data.size() > 0) {
                        packageCode = result.data.get(0).packageCode;
                    }
                    callback.callback(result.code, result.message, packageCode);
                }else{
                    callback.callback(-2, "网络错误", "");
                }
            }
        });
    }

    /**
     * 获取充值记录
     * @param listener 回调监听
     */
    public void getActiveDetails(LdBitDetailsListener listener) {
        // Concurrent requests are merged. The first caller starts the request, and callers that
        // arrive while it is pending are only queued. resultDetailsData answers all of them with
        // the same result and empties the list.
        if (ldBitDetailsListeners == null) {
            ldBitDetailsListeners = new ArrayList<>();
        }
        if (!ldBitDetailsListeners.isEmpty()) {
            ldBitDetailsListeners.add(listener);
            return;
        }
        ldBitDetailsListeners.add(listener);
        AccountApi.getInstance(mContext).getBillDetails(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<DetailsResult>() {
            @Override
            public void callback(DetailsResult result) {
                resultDetailsData(result);
            }
        });
    }

    private void resultDetailsData(DetailsResult result) {
        if (ldBitDetailsListeners != null) {
            for (LdBitDetailsListener listener : ldBitDetailsListeners) {
                if (listener != null) {
                    listener.detailsInfo(result);
                }
            }
            ldBitDetailsListeners.clear();
        }
    }

    public void entry_game(GameInfo game, final RequestListener requestListener){
        // Uploads role information using the session sign rather than the token. Success is
        // reported with code 0, not 1000.
        AccountApiClient.getInstance().uploadGameRole(mLoginSession.sessionId, mLoginSession.sign, game, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, requestListener)) {
                    if(requestListener != null){
                        requestListener.callback(0, result.message);
                    }
                }
            }
        });

    }

    /**
     * 漏斗埋点记录
     * @param funnelTag 埋点名称
     * @param concatType 埋点类型
     */
    public void onFunnel(String funnelTag, String concatType, final RequestListener listener){
        // Sends empty strings when there is no session or no InitResult. The raw JSON body goes to
        // the listener with code 0.
        String tempSessionId = mLoginSession != null ? mLoginSession.sessionId : "";
        String tempLdGameId = mInitResult != null ? mInitResult.ldStoreGameId+"" : "";
        AccountApi.getInstance(mContext).reportFunnel(funnelTag, concatType, tempSessionId, tempLdGameId, new VerifyCallback() {
            @Override
            public void onResult(String jsonBody) {
                listener.callback(0, jsonBody);
            }
        });
    }

    private boolean checkLogin(RequestListener listener){
        // A null listener counts as failure and gets no callback. The init check comes before the
        // login check, so 2002 takes precedence over 3000.
        if (listener == null) {
            return false;
        }
        if (!isInit()) {
            listener.callback(2002, "用户未初始化！");
            return false;
        }
        if (!isLogin()) {
            listener.callback(3000, "用户未登录！");
            return false;
        }
        return true;
    }

    private boolean checkResult(ApiResponse result, RequestListener listener) {
        // Returns true only for a non-null response with code 200. Otherwise it sends 1001, with
        // the server message or "网络异常！" for a null response. Callers send 1000 only when it
        // returns true, so the listener hears one outcome.
        boolean isResult = true;
        if (result == null || result.code != 200) {
            isResult = false;
            if (listener != null) {
                listener.callback(1001, result == null ? "网络异常！" : result.message);
            }
        }
        return isResult;
    }

    /**
     * 动态文章封面图片上传接口
     * @param imagePath 图片地址
     * @param tag 用于传值用的 非必填
     * @param listener 上传进度回调
     * @param resultListener 上传结果回调
     */
    public void onArticleImageUpload(String imagePath, String tag, OSSProgressCallback<PutObjectRequest> listener, UploadImageListener resultListener){
        // Uploads are handed to ImageUploader, which loginResult initialises with the session id.
        ImageUploader.getInstance().uploadArticleImage(imagePath, tag, listener, resultListener);
    }

    /**
     * 头像图片上传接口
     * @param imagePath 图片地址
     * @param listener 上传进度回调
     * @param resultListener 上传结果回调
     */
    public void onAvatarImageUpload(String imagePath, OSSProgressCallback<PutObjectRequest> listener, UploadImageListener resultListener){
        ImageUploader.getInstance().uploadAvatar(imagePath, listener, resultListener);
    }

    /**
     * 动态多图上传
     * @param imagePathList 图片地址
     * @param tag 上传数据用非必填
     * @param listener 图片上传进度回调
     * @param resultListener 图片上传完成回调
     */
    public void onAvatarImageListUpload(List<String> imagePathList, String tag, OSSProgressCallback<PutObjectRequest> listener, UploadImageListListener resultListener){
        // The multi-image uploads pass a storage folder prefix: "appimg/article/" here, and
        // "appimg/feedback/" with tag "0" for feedback images.
        ImageUploader.getInstance().uploadImages(imagePathList, tag, "appimg/article/", listener, resultListener);
    }

    /**
     * 上传图片到服务器（OSS）
     * @param imagePath 上传图片地址
     * @param listener 上传结果回调
     */
    public void onFeedbackImageUpload(String imagePath,  OSSProgressCallback<PutObjectRequest> progressListener, UploadImageListener listener){
        ImageUploader.getInstance().uploadFeedbackImage(imagePath, progressListener, listener);
    }

    /**
     * 上传视频到服务器（OSS）
     * @param imagePath 上传视频地址
     * @param listener 上传结果回调
     */
    public void onFeedbackVideoUpload(String imagePath,  OSSProgressCallback<PutObjectRequest> progressListener, UploadImageListener listener){
        ImageUploader.getInstance().uploadVideo(imagePath, progressListener, listener);
    }

    /**
     * 上传多个图片到服务器（OSS）
     * @param imagePathList 上传图片地址
     * @param listener 上传结果回调
     */
    public void onFeedbackImageUpload(List<String> imagePathList,  OSSProgressCallback<PutObjectRequest> progressListener, UploadImageListListener listener){
        ImageUploader.getInstance().uploadImages(imagePathList,"0", "appimg/feedback/", progressListener, listener);
    }

    /**
     * 获取手机游戏的版本号
     * @param listener 获取回调
     */
    public void getLDQVersionInfo(final RequestCallback<LDQInfoResult> listener){
        AccountApi.getInstance(mContext).getLdPhoneStore(new RequestCallback<LDQInfoResult>() {
            @Override
            public void callback(LDQInfoResult ldqInfoResult) {
                listener.callback(ldqInfoResult);
            }
        });
    }

    /**
     * 获取账户消息列表
     * @param listener 回调
     */
    public void getMsgList(final MsgListener listener){
        // The listener gets null before init or login. A cached non-empty list is returned without
        // a request. An empty result is stored but fetched again on the next call, since the cache
        // check needs at least one message.
        if ((!isInit() || !isLogin()) && listener != null) {
            listener.callback(null);
            return;
        }
        if(msgInfos != null && msgInfos.size() > 0 && listener != null){
            listener.callback(msgInfos);
            return;
        }
        AccountApi.getInstance(mContext).getMyMsg(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<List<AccountMsgInfo>>>() {
            @Override
            public void callback(ApiResponse<List<AccountMsgInfo>> result) {
                if (result != null && result.isSuccess()) {
                    msgInfos = result.data;
                    if(msgInfos != null && msgInfos.size() > 0){
                        for (AccountMsgInfo msgInfo : msgInfos) {
                            // Only the first message with msgType 4 is removed. The loop breaks
                            // right after the removal, so the list is never changed while
                            // iteration continues.
                            if(msgInfo.msgType == 4){
                                msgInfos.remove(msgInfo);
                                break;
                            }
                        }
                    }
                    if (listener != null) {
                        listener.callback(msgInfos);
                    }
                } else {
                    if (listener != null) {
                        listener.callback(null);
                    }
                }
            }
        });
    }

    public void getNotifyMsg(final MsgListener listener){
        // Notification messages are not cached and are fetched on every call.
        if (!isLogin()) {
            listener.callback(null);
            return;
        }
        AccountApi.getInstance(mContext).getNotifyMsg(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<List<AccountMsgInfo>>>() {
            @Override
            public void callback(ApiResponse<List<AccountMsgInfo>> result) {
                if (result != null && result.isSuccess()) {
                    if (listener != null) {
                        listener.callback(result.data);
                    }
                } else {
                    if (listener != null) {
                        listener.callback(null);
                    }
                }
            }
        });
    }

    /**
     * The callback gets null when not logged in or on failure. getNotifyCoupon follows the same
     * rules.
     */
    public void getMyCoupon(final CouponCallback couponCallback){
        if (!isLogin()) {
            couponCallback.callback(null);
            return;
        }
        AccountApi.getInstance(mContext).getMyCoupon(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<CouponResultInfo>>() {
            @Override
            public void callback(ApiResponse<CouponResultInfo> result) {
                if (result != null && result.isSuccess()) {
                    if (couponCallback != null) {
                        couponCallback.callback(result.data);
                    }
                } else {
                    if (couponCallback != null) {
                        couponCallback.callback(null);
                    }
                }
            }
        });
    }

    public void getNotifyCoupon(final CouponCallback couponCallback){
        if (!isLogin()) {
            couponCallback.callback(null);
            return;
        }
        AccountApi.getInstance(mContext).getNotifyCoupon(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<CouponResultInfo>>() {
            @Override
            public void callback(ApiResponse<CouponResultInfo> result) {
                if (result != null && result.isSuccess()) {
                    if (couponCallback != null) {
                        couponCallback.callback(result.data);
                    }
                } else {
                    if (couponCallback != null) {
                        couponCallback.callback(null);
                    }
                }
            }
        });
    }

    /**
     * 获取登录二维码
     * @param listener 回调
     */
    public void getLoginQRCode(final RequestListener listener){
        AccountApiClient.getInstance().getLoginQrCode(new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if(result != null && result.isSuccess()){
                    // On success the message argument carries the QR code data string. Failure
                    // gives 1001 with the server message or "获取二维码失败".
                    listener.callback(1000, (String)result.data);
                }else{
                    listener.callback(1001, result == null ? "获取二维码失败" : result.message);
                }
            }
        });
    }

    /**
     * 登录二维码验证
     * @param qrCode 二维码信息
     * @param listener 回调信息
     */
    public void loginQRcodeVerify(String qrCode, final RequestListener listener){
        if (!isLogin()) {
            listener.callback(1001, "未登录");
            return;
        }
        AccountApiClient.getInstance().verifyLoginQrCode(mLoginSession.sessionId, mLoginSession.loginInfo, qrCode, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                // This endpoint reports success with code 21, not 200, so checkResult is not used
                // here.
                if(result != null && result.code == 21){
                    listener.callback(1000, result.message);
                } else{
                    listener.callback(1001, result == null ? "网络异常！" : result.message);
                }
            }
        });
    }

    /**
     * 拒绝登录
     * @param qrCode 二维码信息
     */
    public void loginQRcodeRefuse(String qrCode,final RequestListener listener){
        if (!isLogin()) {
            listener.callback(1001 ,"未登录");
            return;
        }
        AccountApiClient.getInstance().refuseLoginQrCode(mLoginSession.sessionId,mLoginSession.loginInfo,qrCode,new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, listener)) {
                    listener.callback(1000, result.message);
                }
            }
        });
    }

    /**
     * 扫一扫登录二维码接口
     * @param qrCode 二维码信息
     */
    public void loginQRcodeScan(String qrCode,final RequestListener listener){
        if (!isLogin()) {
            listener.callback(1001 ,"未登录");
            return;
        }
        AccountApiClient.getInstance().scanLoginQrCode(mLoginSession.sessionId,mLoginSession.loginInfo,qrCode,new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, listener)) {
                    listener.callback(1000, result.message);
                }
            }
        });
    }

    /**
     * 获取生日信息接口
     */
    public void getBirthday(final BirthdayCardListener listener){
        // Returns an empty UserBirthdayInfo instead of null when logged out or when the request
        // fails.
        if (!isLogin()) {
            listener.callback(new UserBirthdayInfo());
            return;
        }
        AccountApi.getInstance(mContext).getBirthday(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<UserBirthdayInfo>>() {
            @Override
            public void callback(ApiResponse<UserBirthdayInfo> result) {
                if (result != null && result.isSuccess()) {
                    listener.callback(result.data);
                } else {
                    listener.callback(new UserBirthdayInfo());
                }
            }
        });
    }

    /**
     * 获取游玩时长
     */
    public void getPlayTime(final PlayTimeListener listener){
        if (!isLogin()) {
            listener.callback(0);
            return;
        }
        // The play time comes from the getServerTime endpoint and is parsed as an int. It is 0
        // when logged out or on failure. Data that is not an integer string throws, and the catch
        // leaves the listener uncalled.
        AccountApiClient.getInstance().getServerTime(mLoginSession.sessionId, new RequestCallback<ApiResponse<String>>() {
            @Override
            public void callback(ApiResponse<String> result) {
                try {
                    if (result != null && result.isSuccess()) {
                        listener.callback(Integer.parseInt(result.data));
                    } else {
                        listener.callback(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 生成用户名
     */
    public void generateUsername(final RequestListener listener){
        // Codes: 0 with the generated name, 2 with the server message for server code 44, and 1
        // otherwise (including before init).
        if (!isInit()) {
            listener.callback(1, "");
            return;
        }
        AccountApiClient.getInstance().generateUsername(new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                try {
                    if (result != null && result.isSuccess()) {
                        listener.callback(0, (String)result.data);
                    } else if(result != null && result.code == 44){
                        listener.callback(2, result.message);
                    }else{
                        listener.callback(1, result != null ? result.message : "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取攻略列表
     */
    public void getStrategyList(final StrategyListener listener){
        // A non-empty cached list is returned without a request. A failed request returns null and
        // leaves the cache untouched.
        if (list != null && !list.isEmpty()) {
            listener.callback(list);
            return;
        }

        AccountApi.getInstance(mContext).getStrategyList(gameId, new RequestCallback<ApiResponse<StrategyBean>>() {
            @Override
            public void callback(ApiResponse<StrategyBean> result) {
                if (result != null && result.isSuccess()) {
                    list = result.data.strategyList;
                    listener.callback(list);
                } else {
                    listener.callback(null);
                }
            }
        });
    }

    /**
     * 获取信任设备列表
     */
    public void getTrustDevice(final RequestCallback<LinkedTreeMap<String, TrustDeviceBean>> callback){
        // Keyed by mUserId and the session token. It returns an empty map rather than null when
        // logged out or on failure.
        if (!isLogin()) {
            callback.callback(new LinkedTreeMap<String, TrustDeviceBean>());
            return;
        }
        AccountApiClient.getInstance().getTrustDevices(mUserId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<LinkedTreeMap<String, TrustDeviceBean>>>() {
            @Override
            public void callback(ApiResponse<LinkedTreeMap<String, TrustDeviceBean>> result) {
                if (result != null && result.isSuccess()) {
                    callback.callback(result.data);
                } else {
                    callback.callback(new LinkedTreeMap<String, TrustDeviceBean>());
                }
            }
        });
    }

    /**
     * 删除信任设备
     */
    public void delTrustDevice(String deviceId,final RequestListener listener){
        if (!isLogin()) {
            listener.callback(1001, "未登录");
            return;
        }
        AccountApiClient.getInstance().deleteTrustDevice(mUserId, mLoginSession.loginInfo, deviceId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (result != null && result.isSuccess()) {
                    listener.callback(1000, result.message);
                } else {
                    listener.callback(1001, result != null ? result.message : "网络错误");
                }
            }
        });
    }

    /**
     * 校验第三方账号接口
     */
    public void checkThirdAccount(String platform, String openid, String token, final RequestCallback<CheckThirdAccountBean> callback) {
        AccountApiClient.getInstance().checkThirdAccount(platform, openid, token, new RequestCallback<CheckThirdAccountBean>() {
            @Override
            public void callback(CheckThirdAccountBean result) {
                callback.callback(result);
            }
        });
    }

    public String getServerSid(){
        return mServerSid;
    }

    /**
     * On success it stores the sid in the field and in device preferences under "serverSid", and
     * answers the listener. Only after that is the sid saved through ProviderUtils, and only when
     * isRequestService is set. A failure gives 1001.
     */
    private void requestServerSid(final RequestListener listener) {
        AccountApiClient.getInstance().getServerSid(new RequestCallback<ApiResponse<ServerSidResult>>() {
            @Override
            public void callback(ApiResponse<ServerSidResult> result) {
                if (result != null && result.isSuccess()) {
                    mServerSid = result.data.sid;
                    UserPreference.getDevicePreference().setPrefString(mContext,"serverSid", result.data.sid);
                    listener.callback(1000, result.message);
                    if (result.data.isRequestService) {
                        ProviderUtils.saveServiceSid(mContext, mServerSid);
                    }
                } else {
                    listener.callback(1001, result == null ? "网络异常！" : result.message);
                }
            }
        });
    }

    /**
     * Clears all captcha fields. isClose also closes the verification UI.
     */
    public void resetSuccessStatus(boolean isClose){
        if (isClose) {
            VerifyManager.getInstance().closeVerify();
        }
        isVerifyInputSuccess  = false;
        isVerifyInputCancel   = false;
        mCaptchaId  = "";
        mCaptchaCode = "";
    }

    public void verifyShowToast(String message) {
        VerifyManager.getInstance().showToast(message);
    }

    public void manMachine(String result, boolean refresh) {
        // Parses the captcha response JSON, and Gson returns null for null or empty input. With
        // refresh set, only the open dialog is updated. A null bean marks the captcha as
        // cancelled. Otherwise the verify UI opens, and its listener writes the public captcha
        // fields on submit or cancel.
        ManMachineVerifyBean manMachineVerifyBean = new Gson().fromJson(result, ManMachineVerifyBean.class);
        if (refresh && manMachineVerifyBean != null) {
            VerifyManager.getInstance().refreshResult(manMachineVerifyBean.message, manMachineVerifyBean.data);
            return;
        }
        if (manMachineVerifyBean == null) {
            isVerifyInputCancel = true;
            return;
        }
        VerifyManager.getInstance().startVerify(mContext, manMachineVerifyBean, new VerifyActionListener() {
            @Override
            public void refresh(String captchaId, int resType) {
                refreshCode(captchaId);
            }

            @Override
            public void submit(String captchaId, String captcha) {
                isVerifyInputSuccess = true;
                mCaptchaId = captchaId;
                mCaptchaCode = captcha;
            }

            @Override
            public void cancel(String captchaId) {
                isVerifyInputCancel = true;
                isVerifyInputSuccess = false;
            }
        });
    }

    private void refreshCode(String captchaId){
        AccountApiClient.getInstance().refreshCaptcha(captchaId, new RequestCallback<ManMachineVerifyBean>() {
            @Override
            public void callback(ManMachineVerifyBean result) {
                // Shows "" on success, or "网络错误" with null data when the refresh request fails.
                VerifyManager.getInstance().refreshResult(result != null ? "" : "网络错误", result != null ? result.data : null);
            }
        });
    }

    /**
     * 对json进行签名
     * @param body json字符串
     */
    public String getSignBody(String body){
        return AccountApi.getInstance(mContext).signJsonParams(body);
    }

    /**
     * json数据签名
     */
    public String getSignHeader(String data){
        return AccountApiClient.getInstance().buildSignedBody(data);
    }

    public String getNewDeviceId(){
        String deviceId = DeviceInfo.getDeviceInfo(mContext);
        // The format is "deviceId,sid". Before a sid has arrived, string concatenation makes the
        // suffix "null".
        return deviceId + "," + mServerSid;
    }

    /**
     * 获取泡泡图
     */
    public void getBubble(RequestCallback<BubbleBean> callback) {
        // The callback is called only on success. There is no login check before the session is
        // read.
        AccountApiClient.getInstance().getBubble(mLoginSession.sessionId, mLoginSession.sign, new RequestCallback<ApiResponse<BubbleBean>>() {
            @Override
            public void callback(ApiResponse<BubbleBean> result) {
                if (result != null && result.isSuccess()) {
                    callback.callback(result.data);
                }
            }
        });
    }

    /**
     * 风险检查接口
     */
    public void checkRisk(final RequestCallback<ApiResponse<CheckRiskBean>> riskCallback){
        // Gives null without a session. Otherwise it passes the raw result through, which may
        // itself be null.
        if(mLoginSession == null){
            riskCallback.callback(null);
            return;
        }
        AccountApiClient.getInstance().checkRisk(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<CheckRiskBean>>() {
            @Override
            public void callback(ApiResponse<CheckRiskBean> result) {
                if(riskCallback != null){
                    riskCallback.callback(result);
                }
            }
        });
    }

    /**
     * 请求刷脸认证信息接口
     */
    public void requestFaceAuth(String source, final RequestCallback<ApiResponse<RequestFaceAuthBean>> faceCallback){
        AccountApiClient.getInstance().requestFaceAuth(mLoginSession.sessionId, mLoginSession.loginInfo, source, new RequestCallback<ApiResponse<RequestFaceAuthBean>>() {
            @Override
            public void callback(ApiResponse<RequestFaceAuthBean> result) {
                if(faceCallback != null){
                    faceCallback.callback(result);
                }
            }
        });
    }

    /**
     * 获取实名认证结果接口
     */
    public void getFaceAuthResult(String requestId, final RequestCallback<ApiResponse<GetFaceAuthResultBean>> resultCallback){
        AccountApiClient.getInstance().getFaceAuthResult(mLoginSession.sessionId, mLoginSession.loginInfo, requestId, new RequestCallback<ApiResponse<GetFaceAuthResultBean>>() {
            @Override
            public void callback(ApiResponse<GetFaceAuthResultBean> result) {
                if(resultCallback != null){
                    resultCallback.callback(result);
                }
            }
        });
    }

    /**
     * 获取插件配置接口
     */
    public void getPlugConfig(final RequestCallback<PlugBean> callback){
        AccountApiClient.getInstance().getPlugConfig(new RequestCallback<PlugBean>() {
            @Override
            public void callback(PlugBean result) {
                callback.callback(result);
            }
        });
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }
}
