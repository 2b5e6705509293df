/*
 * Exposes the account SDK's operations through one lazily created shared object that forwards each
 * call to an IAccountApi held in a static field, which the constructor fills with a new
 * AccountMgrApi. Callers get the object from getInstance and then use it for login, registration,
 * phone binding, verification codes, gifts, coupons, uploads, QR-code login, trusted devices and
 * face checks. Each method passes its arguments straight to the same-named delegate method and
 * either returns the delegate's value unchanged or leaves the outcome to the supplied listener or
 * callback. The only logic of its own is in the login helpers, which fill a LoginInfo with a
 * loginmode string and the matching credential fields before handing it to login.
 */
package com.ld.sdk.account;

import android.content.Context;

import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.google.gson.internal.LinkedTreeMap;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.BubbleBean;
import com.ld.sdk.account.api.result.CheckRiskBean;
import com.ld.sdk.account.api.result.CheckThirdAccountBean;
import com.ld.sdk.account.api.result.GetFaceAuthResultBean;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.api.result.PlugBean;
import com.ld.sdk.account.api.result.RequestFaceAuthBean;
import com.ld.sdk.account.api.result.TrustDeviceBean;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.QQWXLoginInfo;
import com.ld.sdk.account.entry.info.Session;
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
import com.ld.sdk.account.listener.VerifyCodeCallback;
import com.ld.sdk.account.listener.VipInfoListener;

import java.util.List;

/**
 * Apart from getInstance and the constructor, every method is a one-line delegation, except the
 * five login helpers that build a LoginInfo first.
 */
public class AccountApiImpl {
    /**
     * Null until the first getInstance call, then reused for every later call.
     */
    private static AccountApiImpl instance = null;
    /**
     * Static, so every instance shares it; each constructor run replaces it with a new
     * AccountMgrApi, and all instances then forward to the one created last.
     */
    private static IAccountApi iAccountApi;
    /**
     * In the usual path this runs once, from getInstance; any further construction also reassigns
     * the static delegate seen by every existing instance.
     */
    public AccountApiImpl(){
        iAccountApi = new AccountMgrApi();
    }
    /**
     * Synchronized on the class so two threads calling before any instance exists cannot both see
     * null and build two objects; every later call returns the same object.
     */
    public static synchronized AccountApiImpl getInstance(){
        if (instance==null){
            instance = new AccountApiImpl();
        }
        return instance;
    }

    /**
     *
     *  判断是否登录
     *
     * @return 判断是否登录
     */
    public boolean isLogin(){
        // Nothing is cached here, so the answer reflects the delegate's state at the moment of the
        // call.
        return iAccountApi.isLogin();
    }

    /**
     * getChannelId and getSunChannelId read their values from the same delegate, so whether a
     * change made here shows up there depends on the delegate storing it.
     */
    public void modifyChannelId(String channelId, String subchannelId){
        iAccountApi.modifyChannelId(channelId, subchannelId);
    }
    /**
     *
     * 判断是否初始化
     *
     * @return 判断是否初始化
     */
    public boolean isInit(){
        // Useful before calls that depend on init having run, such as getInitResult, whose own doc
        // says to call it only after initialization.
        return iAccountApi.isInit();
    }

    /**
     * 是否显示优惠券
     * @return
     */
    public boolean isShowCoupon(){
        return iAccountApi.isShowCoupon();
    }

    /**
     * 取得当前的Session信息
     *
     * @return Session 实例
     */
    public Session getCurSession() {
        return iAccountApi.getCurSession();
    }
    /**
     * SDK初始化
     *
     * @param activity 上下文
     * @param initInfo 游戏信息
     * @param listener 初始化回调
     */
    public void init( Context activity,
                      InitInfo initInfo,
                      RequestListener listener) {
        // Returns nothing itself; the init outcome arrives only through listener, and
        // getInitResult can be read afterwards.
        iAccountApi.init(activity, initInfo, listener);
    }
    /**
     * SDK登录入口
     *
     * @param loginInfo 登录信息
     * @param listener  登录结果回调
     */
    public void login( LoginInfo loginInfo,
                       LoginListener listener){
        // All five login helpers below end here; they differ only in the loginmode string and the
        // fields they set on the LoginInfo.
        iAccountApi.login(loginInfo, listener);
    }


    /**
     * SDK自动登录
     *
     * @param listener 登录结果回调
     */
    public void autoLogin(String uid,String auth,LoginListener listener) {
        // Fields not assigned here keep whatever values the LoginInfo constructor gives them.
        LoginInfo info = new LoginInfo();
        info.uid = uid;
        info.auth = auth;
        // For example, autoLogin("1001", "tok", l) sends uid 1001, auth tok and loginmode auto,
        // and sets no other field.
        info.loginmode = "auto";
        login(info,listener);
    }
    /**
     * 切换帐号
     */
    public void switchAccount(String uid,String auth,LoginListener listener) {
        LoginInfo info = new LoginInfo();
        info.uid = uid;
        info.auth = auth;
        info.loginmode = "auto";
        // This flag is the only difference from autoLogin: the uid, auth and "auto" mode are the
        // same, so a switch reaches the delegate as an auto login with comparisonLastDevice true.
        info.comparisonLastDevice = true;
        login(info,listener);
    }

    /**
     * 账号密码登录
     *
     * @param account
     * @param pwd
     */
    public void accountLogin(String account,
                             String pwd,
                             LoginListener listener) {
        // Password login fills username and password and leaves uid and auth unset, unlike the two
        // auto modes.
        LoginInfo info = new LoginInfo();
        info.username = account;
        info.password = pwd;
        info.loginmode = "username";
        login(info,listener);
    }

    /**
     * 手机验证码登录
     *
     * @param phone
     * @param code
     */
    public void phoneLogin(String phone,
                           String code,
                           LoginListener listener) {
        LoginInfo info = new LoginInfo();
        info.phone = phone;
        // The SMS code goes into auth, the same field that carries a token in the auto modes and
        // in one-touch login; only the loginmode string tells these apart.
        info.auth = code;
        info.loginmode = "phone";
        login(info,listener);
    }

    /**
     * 一键登录
     */
    public void oneTouchLogin(String loginToken,LoginListener listener) {
        LoginInfo info = new LoginInfo();
        // Only loginmode and auth are set; unlike phoneLogin, no phone number is passed.
        info.loginmode = "oneclickphone";
        info.auth = loginToken;
        login(info,listener);
    }

    public void qqWxLogin( QQWXLoginInfo loginInfo,
                           LoginListener listener){
        // QQ and WeChat login use their own QQWXLoginInfo type and delegate method, not the shared
        // login path above.
        iAccountApi.qqWxLogin(loginInfo, listener);
    }

    /**
     * 二维码登录
     * @param loginInfo
     * @param listener
     */
    public void qrCodeLoginQRCode(LoginInfo loginInfo, LoginListener listener) {

        // Calls the delegate directly rather than this class's login, which has the same effect
        // because login only forwards; the caller must fill loginInfo, including loginmode,
        // itself.
        iAccountApi.login(loginInfo, listener);
    }

    /**
     *  退出登录页面
     * @param errorcode
     */
    public void logoutPage(int errorcode) {
        // errorcode is forwarded unchanged; its meaning is defined by the delegate.
        iAccountApi.logoutPage(errorcode);
    }

    /**
     *
     * 注册
     *
     * @param accountInfo 注册信息
     * @param listener      注册结果回调
     */
    public void accountReg(  AccountInfo accountInfo,RequestListener listener) {
        // Success or failure reaches the caller only through listener.
        iAccountApi.accountReg(accountInfo, listener);
    }


    /**
     * 用户找回密码
     *
     * @param accountInfo 找回密码信息
     * @param listener      找回密码结果回调
     */
    public void findPassword(  AccountInfo accountInfo,RequestListener listener) {
        iAccountApi.findPassword(accountInfo, listener);
    }
    /**
     * 是否绑定手机号
     *
     * @return true 已绑定手机号，false 未绑定
     */
    public boolean isBindPhone() {
        // Returns at once, unlike bindPhone, unBindPhone and modifyPhone, which report through a
        // listener.
        return iAccountApi.isBindPhone();
    }
    /**
     * 绑定手机号
     *
     * @param accountInfo 绑定信息
     * @param listener      绑定结果回调
     */
    public void bindPhone(  AccountInfo accountInfo,RequestListener listener) {
        iAccountApi.bindPhone(accountInfo, listener);
    }
    /**
     * 解绑手机号
     *
     * @param accountInfo 解绑信息
     * @param listener      解绑结果回调
     */
    public void unBindPhone(  AccountInfo accountInfo,RequestListener listener) {
        iAccountApi.unBindPhone(accountInfo, listener);
    }
    /**
     * 修改绑定手机号
     *
     * @param accountInfo 修改绑定信息
     * @param listener      修改绑定结果回调
     */
    public void modifyPhone(  AccountInfo accountInfo,RequestListener listener) {
        // bindPhone, unBindPhone and modifyPhone all take an AccountInfo whose fields are read by
        // the delegate; which fields each one needs is decided there.
        iAccountApi.modifyPhone(accountInfo, listener);
    }
    /**
     * 发送短信验证码
     *
     * @param phone   手机号码
     * @param type    类型，以VerifyCodeType为准
     * @param listener  获取验证码结果回调
     */
    public void waitCode(  String phone,
                           VerifyCodeType type,
                           RequestListener listener) {
        // Overloaded with the VerifyCodeCallback form below; both forward the same phone and type
        // and differ only in the interface that receives the result.
        iAccountApi.waitCode(phone, type, listener);
    }

    public void waitCode(  String phone,
                           VerifyCodeType type,
                           VerifyCodeCallback callback) {
        // type is a VerifyCodeType value and selects which kind of code is requested.
        iAccountApi.waitCode(phone, type, callback);
    }

    /**
     * 修改昵称
     *
     * @param accountInfo 用户信息
     */
    public void updateNickName(  AccountInfo accountInfo,RequestListener listener) {
        iAccountApi.updateNickName(accountInfo, listener);
    }
    /**
     * 实名认证
     *
     * @param accountInfo 实名认证信息
     * @param listener  认证结果回调
     */
    public void verifyIdCard(  AccountInfo accountInfo,
                               RequestListener listener) {
        // The ID-card details travel inside accountInfo; the result comes only through listener.
        iAccountApi.verifyIdCard(accountInfo, listener);
    }
    /**
     * 根据旧密码修改新密码
     *
     * @param accountInfo 信息
     * @param listener      结果
     */
    public void modifyPwdByOldPwd(  AccountInfo accountInfo,
                                    RequestListener listener) {
        iAccountApi.modifyPwdByOldPwd(accountInfo, listener);
    }
    /**
     * 获取消息列表
     *
     * @param listener 获取结果回调
     */
    public void getMsgList(MsgListener listener) {
        // getMsgList and getNotifyMsg share the MsgListener type but call separate delegate
        // methods.
        iAccountApi.getMsgList(listener);
    }

    public void getNotifyMsg(MsgListener listener){
        iAccountApi.getNotifyMsg(listener);
    }

    /**
     * 获取优惠券
     * @param callback
     */
    public void getMyCoupon(CouponCallback callback){
        iAccountApi.getMyCoupon(callback);
    }

    /**
     * 获取优惠券是否可用
     * @param callback
     */
    public void getNotifyCoupon(CouponCallback callback){
        // getMyCoupon and getNotifyCoupon share CouponCallback; isShowCoupon is the synchronous
        // flag for showing coupons at all.
        iAccountApi.getNotifyCoupon(callback);
    }

    /**
     * 获取VIP信息
     * @param listener
     */
    public void getVipInfo(VipInfoListener listener){
        iAccountApi.getVipInfo(listener);
    }

    public boolean isBespeak(int gameId){
        // Synchronous check keyed by an int game id; onBespeak is the listener-based call that
        // makes the reservation.
        return iAccountApi.isBespeak(gameId);
    }

    /**
     * 获取亿比点
     * @param listener
     */
    public void getLdBitNum(LdBitListener listener) {
        iAccountApi.getLdBitNum(listener);
    }

    /**
     *是否领取礼包
     * @param gameid
     * @return
     */
    public boolean isReceivePackage(int gameid) {
        // Answers synchronously from the delegate for the given int game id.
        return iAccountApi.isReceivePackage(gameid);
    }

    /**
     * 领取礼包缓存
     * @param gameId
     * @param giftCode
     * @param giftName
     * @param giftCzId
     */
    public void addReceivePackage(int gameId,String giftCode,String giftName,String giftCzId){
        // One of two overloads for recording a received gift; this one takes the game id, code,
        // name and id as separate values.
        iAccountApi.addReceivePackage(gameId,giftCode,giftName,giftCzId);
    }

    public void addReceivePackage(PackageResultInfo.DataBean.ReceivedlistBean receivedlistBean) {
         // Takes a ReceivedlistBean nested in a PackageResultInfo response instead of separate
         // fields.
         iAccountApi.addReceivePackage(receivedlistBean);
    }

    /**
     * 查询礼包码
     * @param gameId
     * @return
     */
    public String querGiftCode(String gameId) {
        // gameId is a String here while isReceivePackage and addReceivePackage take an int, so
        // callers convert, e.g. 1001 becomes "1001".
        return iAccountApi.querGiftCode(gameId);
    }

    /**
     * 获取亿盟币流水
     * @param listener
     */
    public void getActiveDetails(LdBitDetailsListener listener) {
        iAccountApi.getActiveDetails(listener);
    }


    /**
     * 预约
     * @param bespeaktype
     * @param listener
     */
    public void onBespeak(String bespeaktype, RequestListener listener) {
        // bespeaktype is forwarded as a plain string; the outcome arrives through listener.
        iAccountApi.onBespeak(bespeaktype, listener);
    }


    /**
     * 论坛 单图上传
     * @param dir
     * @param compressFilePath
     * @param callback
     * @param listener
     */
    public void onArticleImageUpload(String dir, String compressFilePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        // The single-image form takes dir first; the multi-image overload below takes the path
        // list first and dir second, so argument order differs between them.
        iAccountApi.onArticleImageUpload(dir, compressFilePath, callback, listener);
    }

    /**
     * 论坛 多图上传
     * @param compressFilePaths
     * @param dir
     * @param callback
     * @param listener
     */
    public void onArticleImageUpload(List<String> compressFilePaths, String dir, OSSProgressCallback<PutObjectRequest> callback, UploadImageListListener listener) {
        // callback is an Alibaba Cloud OSS progress callback for PutObjectRequest uploads; the
        // finished result goes to an UploadImageListListener rather than UploadImageListener.
        iAccountApi.onArticleImageUpload(compressFilePaths, dir, callback, listener);
    }


    /**
     * 头像上传
     * @param compressFilePath
     * @param callback
     * @param listener
     */
    public void onAvatarImageUpload(String compressFilePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        // Avatar upload takes no dir argument, unlike the article uploads.
        iAccountApi.onAvatarImageUpload(compressFilePath, callback, listener);
    }


    /**
     * 反馈 多图上传
     * @param compressFilePaths
     * @param callback
     * @param listener
     */
    public void onFeedbackImageUpload(List<String> compressFilePaths, OSSProgressCallback<PutObjectRequest> callback, UploadImageListListener listener) {
        // The multi-image feedback form takes the path list and no dir.
        iAccountApi.onFeedbackImageUpload(compressFilePaths, callback, listener);
    }


    /**
     * 反馈 单图上传
     * @param compressFilePath
     * @param listener
     */
    public void onFeedbackImageUpload(String compressFilePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        // Same callback and listener types as the video upload below; only the delegate method
        // differs.
        iAccountApi.onFeedbackImageUpload(compressFilePath, callback, listener);
    }


    /**
     * 反馈 视频上传
     * @param compressFilePath
     * @param callback
     * @param listener
     */
    public void onFeedbackVideoUpload(String compressFilePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        iAccountApi.onFeedbackVideoUpload(compressFilePath, callback, listener);
    }


    /**
     * 在初始化sdk之后调用，返回初始化结果
     *
     * @return
     */
    public InitResult getInitResult() {
        // Synchronous read; per its own doc it is meaningful only after init has been called.
        return iAccountApi.getInitResult();
    }


    /**
     * 游戏信息上报
     *
     * @param gameInfo 游戏信息
     */
    public void entry_game( GameInfo gameInfo,RequestListener listener) {
        // gameInfo is forwarded whole; the listener receives the report's outcome.
        iAccountApi.entry_game(gameInfo, listener);
    }
    /**
     * 获取礼包数据
     *
     * @param listener 资源请求回调
     */
    public void getGiftData(  GameInfoListener listener) {
        iAccountApi.getGiftData(listener);
    }
    /**
     * 获取游戏配置信息
     *
     * @param listener 资源请求回调
     */
    public void getGameInfo(int giftType,  GameInfoListener listener) {
        // giftType is passed through to the delegate, whereas getGiftData uses the same
        // GameInfoListener without it.
        iAccountApi.getGameInfo(giftType, listener);
    }
    /**
     * 获取游戏ID
     *
     * @return 游戏ID
     */
    public String getGameId() {
        return iAccountApi.getGameId();
    }
    /**
     * 取得渠道id
     *
     * @return 渠道id
     */
    public String getChannelId() {
        return iAccountApi.getChannelId();
    }

    public String getSunChannelId() {
        // Returns the sub-channel id, the second value accepted by modifyChannelId.
        return iAccountApi.getSunChannelId();
    }
    /**
     * 取得appkey
     *
     * @return appkey
     */
    public String getAppKey() {
        return iAccountApi.getAppKey();
    }


    /**
     * 设置外部登录的结果
     *
     * @param loginResult 登录的结果
     */
    public void setLoginResult(  String loginResult,LoginListener listener) {
        // loginResult is a raw string from an outside login; the delegate turns it into a login
        // outcome reported through listener.
        iAccountApi.setLoginResult(loginResult, listener);
    }
    /**
     * 获取玩家版本信息
     *
     * @param callback 结果返回回调
     */
    public void getLDQVersionInfo(  RequestCallback<LDQInfoResult> callback) {
        // The result arrives typed as LDQInfoResult through the generic RequestCallback.
        iAccountApi.getLDQVersionInfo(callback);
    }
    /**
     * 游戏内可以调用的漏斗
     *
     * @param task 平台分配task
     * @param event 事件
     * @param listener 统计回调
     */
    public void onFunnel(String task, String event,  RequestListener listener) {
        // task and event are forwarded as given; the listener receives the outcome.
        iAccountApi.onFunnel(task, event, listener);
    }

    public void receiveGift(String gameid, String roleid, String serverId,ReceiveGiftCallback callback) {
        // The semicolon after this method's closing brace is an empty member declaration and has
        // no effect.
        iAccountApi.receiveGift(gameid, roleid, serverId, callback);
    };


    public boolean isPayVerifyCard(){
        // Synchronous flag read from the delegate.
        return iAccountApi.isPayVerifyCard();
    }


    public void getPackageData(PackageCallback callback){
        iAccountApi.getPackageData(callback);
    }

    public void getMyPackage(PackageCallback callback){
        iAccountApi.getMyPackage(callback);
    }

    public void getNewMyPackage(PackageCallback callback){
        // getPackageData, getMyPackage and getNewMyPackage all report through PackageCallback and
        // differ only in the delegate method called.
        iAccountApi.getNewMyPackage(callback);
    }

    public void getBespeakData(  UploadImageListListener listener) {
        iAccountApi.getBespeakData(listener);
    }
    /**
     * 注册全局事件
     */
    public void startKeepAlive(  PushMsgEventListener pushMsgEventListener,  OnlineEventListener onlineEventListener){
        // Two listeners are registered together, one for pushed messages and one for online
        // events; both are handed to the delegate unchanged.
        iAccountApi.startKeepAlive(pushMsgEventListener, onlineEventListener);
    }

    public int getRealAuth() {

        // Returns an int status from the delegate; its values are defined there.
        return iAccountApi.getRealAuth();
    }

   /**
     * 获取二维码
     */
    public void getLoginQRCode(RequestListener listener) {
        // The QR image data, or an error, arrives through listener.
        iAccountApi.getLoginQRCode( listener);
    }


    public void loginQRcodeVerify( String uuid,  RequestListener listener){
        // Scan, verify and refuse all take the same uuid argument and report only through
        // listener.
        iAccountApi.loginQRcodeVerify( uuid, listener);
    }
    /**
     * 取消登陆
     */
    public void loginQRcodeRefuse(String uuid, RequestListener listener) {
        iAccountApi.loginQRcodeRefuse(uuid, listener);
    }


    public void loginQRcodeScan( String uuid,  RequestListener listener){
        iAccountApi.loginQRcodeScan( uuid, listener);
    }

    public String getUserToken(){
        // getUserToken, getUserId and getSign return strings straight from the delegate for the
        // current account.
        return iAccountApi.getUserToken();
    }


    public String getUserId(){
        return iAccountApi.getUserId();
    }

    public String getSign(){
        return iAccountApi.getSign();
    }
    /**
     * 小号切回大号
     * @param listener
     */
    public void tovoidUser(RequestListener listener) {
        // Switches the current session from a sub-account back to the main account; the result
        // comes through listener.
        iAccountApi.tovoidUser(listener);
    }


    public void unBindQQWX(String bindaccountType, RequestListener listener) {
        // Reports through listener, whereas webUnBindQQWX below takes no listener and returns
        // nothing to the caller.
        iAccountApi.unBindQQWX(bindaccountType,listener);
    }


    public void webUnBindQQWX(String unbindtype) {
        iAccountApi.webUnBindQQWX(unbindtype);
    }

    public void bindWX(String openId,String wxunionId, RequestListener listener) {
        iAccountApi.bindWX(openId, wxunionId, listener);
    }


    public void bindQQ(String openId, String tencentAccessToken, String qqunionId, RequestListener listener) {
       // Unlike bindWX, which takes an open id and union id, QQ binding also needs an access token
       // between them.
       iAccountApi.bindQQ(openId, tencentAccessToken,qqunionId, listener);
    }
    /**
     * 获取用户生日
     *
     * @param callback
     */
    public void getBirthday( BirthdayCardListener callback){
        iAccountApi.getBirthday(callback);
    }
    /**
     * 注销账号确认
     *
     * @param callback
     */
    public void cancelAccountVerify(String deviceNumber, String verifyCode, RequestListener callback){
        // Both the device number and the verification code go to the delegate in one request.
        iAccountApi.cancelAccountVerify( deviceNumber, verifyCode, callback);
    }

    /**
     * 获取游戏时长
     *
     * @param callback
     */
    public void getPlayTime( PlayTimeListener callback){
        iAccountApi.getPlayTime(callback);
    }

    /**
     * 帐号生成
     *
     * @param callback
     */
    public void generateUsername(RequestListener callback){
        // A generated username, or an error, arrives through callback.
        iAccountApi.generateUsername(callback);
    }

    /**
     * 验证验证码
     *
     * @param phone 手机号码
     * @param listener      验证结果回调
     */
    public void smsVerify(  String phone,String type,VerifyCodeType verifyCodeType,
                            RequestListener listener) {
        // Takes both a String type and a VerifyCodeType, and forwards both unchanged.
        iAccountApi.smsVerify( phone,  type,  verifyCodeType,listener);
    }
    /**
     * 获取攻略列表
     *
     * @param callback
     */
    public void getStrategyList(StrategyListener callback) {
        iAccountApi.getStrategyList(callback);
    }


    /**
     * 查询信任设备
     *
     * @param callback
     */
    public void getTrustDevice(RequestCallback<LinkedTreeMap<String, TrustDeviceBean>> callback) {
        // The result is a Gson LinkedTreeMap keyed by string with a TrustDeviceBean per entry.
        iAccountApi.getTrustDevice(callback);
    }


    /**
     * 删除信任设备
     *
     * @param deviceId
     * @param callback
     */
    public void delTrustDevice(String deviceId, RequestListener callback) {
        // deviceId names the trusted device to remove.
        iAccountApi.delTrustDevice(deviceId,callback);
    }


    public void checkThirdAccount(String type, String openId, String accessToken, RequestCallback<CheckThirdAccountBean> callback) {
        // type, openId and accessToken identify the third-party account; the answer arrives as a
        // CheckThirdAccountBean.
        iAccountApi.checkThirdAccount(type,openId,accessToken,callback);
    }

    public String getSignBody( String time) {
        // getSignBody and getSignHeader both take the same time string, so callers signing one
        // request should pass the same value to both.
        return iAccountApi.getSignBody(time);
    }


    public String getSignHeader(String time){
      return iAccountApi.getSignHeader( time);
    }

    /**
     * 获取 deviceId
     * @return
     */
    public String getNewDeviceId(){
        // Read synchronously from the delegate.
        return iAccountApi.getNewDeviceId();
    }




    public void getBubble(RequestCallback<BubbleBean> callback) {
        iAccountApi.getBubble(callback);
    }

    /**
     * 检查当前用户登录风险接口
     * @param callback
     */
    public void checkRisk(RequestCallback<ApiResponse<CheckRiskBean>> callback) {
        // The result comes wrapped in an ApiResponse carrying a CheckRiskBean.
        iAccountApi.checkRisk( callback);
    }

    /**
     * 请求人脸校验接口
     * @param accessToken
     * @param callback
     */
    public void requestFaceAuth( String accessToken,RequestCallback<ApiResponse<RequestFaceAuthBean>> callback) {
        // requestFaceAuth and getFaceAuthResult take the same accessToken argument; both results
        // come wrapped in ApiResponse.
        iAccountApi.requestFaceAuth(accessToken,callback);
    }

    /**
     * 获取人脸校验结果接口
     * @param accessToken
     * @param callback
     */
    public void getFaceAuthResult(String accessToken,RequestCallback<ApiResponse<GetFaceAuthResultBean>> callback) {
        iAccountApi.getFaceAuthResult(accessToken,callback);
    }



    /**
     * 获取插件配置
     * @param listener
     */
    public void getPlugConfig(RequestCallback<PlugBean> listener) {
        // The plugin configuration arrives as a PlugBean through the generic RequestCallback.
        iAccountApi.getPlugConfig(listener);
    }
}
