/*
 * Exposes the account SDK through the IAccountApi interface by passing calls to the AccountMgr
 * singleton; only startKeepAlive drives TcpManager directly. AccountMgrApi has no fields. All
 * login, session, channel and configuration state it reports lives in the instance that
 * AccountMgr.getInstance() returns, and that instance is looked up again on every call. Results of
 * request-style operations come back only through the listener or callback objects the caller
 * passes in, which are forwarded unchanged. A few methods rename the target or fix an argument on
 * the way, so an interface method name does not always match the manager method that runs.
 */
package com.ld.sdk.account;

import android.content.Context;

import com.brinonex.TcpManager;
import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.google.gson.internal.LinkedTreeMap;
import com.ld.sdk.account.api.AccountMgr;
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
 * Adapter with no state of its own, so every instance behaves the same, and any change of
 * behaviour has to be made in AccountMgr rather than here. The boolean and String getters return
 * whatever the singleton holds at the moment of the call, so their answers can differ between two
 * calls as login, binding or init state changes.
 */
public class AccountMgrApi implements IAccountApi {
    /**
     * Reads the login flag from the singleton at call time; nothing is cached here, so a value
     * read before a login finishes is stale once it completes.
     */
    @Override
    public boolean isLogin() {
        return AccountMgr.getInstance().isLogin();
    }

    @Override
    public boolean isShowCoupon() {
        return AccountMgr.getInstance().isShowCoupon();
    }

    @Override
    public boolean isBindPhone() {
        return AccountMgr.getInstance().isBindPhone();
    }

    @Override
    public boolean isInit() {
        return AccountMgr.getInstance().isInit();
    }

    /**
     * Returns the session object held by the singleton; whether it can be null, for example before
     * login, is decided by AccountMgr and not checked here.
     */
    @Override
    public Session getCurSession() {
        return AccountMgr.getInstance().getCurSession();
    }


    /**
     * Context, init data and listener are passed through as given; this method returns nothing, so
     * the outcome of initialisation arrives only through the listener.
     */
    @Override
    public void init(Context context, InitInfo initInfo, RequestListener listener) {
        AccountMgr.getInstance().init(context, initInfo, listener);
    }

    @Override
    public void login(LoginInfo loginInfo, LoginListener listener) {
        AccountMgr.getInstance().login(loginInfo, listener);
    }

    /**
     * Forwards both ids together in one call; getChannelId and getSunChannelId further down also
     * read from the same singleton.
     */
    @Override
    public void modifyChannelId(String channelId, String subchannelId) {
        AccountMgr.getInstance().modifyChannelId(channelId, subchannelId);
    }

    @Override
    public void qqWxLogin(QQWXLoginInfo loginInfo, LoginListener listener) {
        AccountMgr.getInstance().qqWxLogin(loginInfo, listener);
    }


    @Override
    public void logoutPage(int type) {
        AccountMgr.getInstance().logoutPage(type);
    }

    /**
     * The interface name accountReg maps to the manager's registerAccount; the account data and
     * listener go through untouched.
     */
    @Override
    public void accountReg(AccountInfo accountInfo, RequestListener listener) {
        AccountMgr.getInstance().registerAccount(accountInfo, listener);
    }

    @Override
    public void findPassword(AccountInfo accountInfo, RequestListener listener) {
        AccountMgr.getInstance().findPassword(accountInfo, listener);
    }

    @Override
    public void bindPhone(AccountInfo accountInfo, RequestListener listener) {
        AccountMgr.getInstance().bindPhone(accountInfo, listener);
    }

    @Override
    public void unBindPhone(AccountInfo accountInfo, RequestListener listener) {
        AccountMgr.getInstance().unBindPhone(accountInfo, listener);
    }

    @Override
    public void modifyPhone(AccountInfo accountInfo, RequestListener listener) {
        AccountMgr.getInstance().modifyPhone(accountInfo, listener);
    }

    /**
     * The two waitCode overloads forward phone and code type identically and differ only in the
     * type of the third argument, which alone decides which manager overload runs.
     */
    @Override
    public void waitCode(String phone, VerifyCodeType verifyCodeType, RequestListener listener) {
        AccountMgr.getInstance().waitCode(phone, verifyCodeType, listener);
    }

    @Override
    public void waitCode(String phone, VerifyCodeType verifyCodeType, VerifyCodeCallback callback) {
        AccountMgr.getInstance().waitCode(phone, verifyCodeType, callback);
    }

    @Override
    public void updateNickName(AccountInfo accountInfo, RequestListener listener) {
        AccountMgr.getInstance().updateNickName(accountInfo, listener);
    }

    @Override
    public void verifyIdCard(AccountInfo accountInfo, RequestListener listener) {
        AccountMgr.getInstance().verifyIdCard(accountInfo,listener);
    }

    @Override
    public void modifyPwdByOldPwd(AccountInfo accountInfo, RequestListener listener) {
        AccountMgr.getInstance().modifyPwdByOldPwd(accountInfo, listener);
    }


    @Override
    public void getMsgList(MsgListener msgListener) {
        AccountMgr.getInstance().getMsgList(msgListener);
    }


    @Override
    public void getNotifyMsg(MsgListener msgListener) {
        AccountMgr.getInstance().getNotifyMsg(msgListener);
    }

    @Override
    public void getMyCoupon(CouponCallback listener) {
        AccountMgr.getInstance().getMyCoupon(listener);
    }

    @Override
    public void getNotifyCoupon(CouponCallback listener) {
        AccountMgr.getInstance().getNotifyCoupon(listener);
    }

    @Override
    public void getVipInfo(VipInfoListener listener) {
        AccountMgr.getInstance().getVipInfo(listener);
    }

    /**
     * isBespeak takes the game id as an int, while onBespeak below takes it as a String; neither
     * is converted in this class.
     */
    @Override
    public boolean isBespeak(int gid) {
        return AccountMgr.getInstance().isBespeak(gid);
    }


    @Override
    public void getLdBitNum(LdBitListener listener) {
        AccountMgr.getInstance().getLdBitNum(listener);
    }

    /**
     * isReceivePackage takes the package id as an int, while addReceivePackage and querGiftCode
     * take it as a String; no conversion happens here.
     */
    @Override
    public boolean isReceivePackage(int packageId) {
        return AccountMgr.getInstance().isReceivePackage(packageId);
    }

    @Override
    public void addReceivePackage(int gameId,String gameName,String packageId, String gitfCode) {
        AccountMgr.getInstance().addReceivePackage(gameId,gameName,packageId,gitfCode);
    }

    /**
     * Overload that takes a whole received-list entry from PackageResultInfo instead of separate
     * game, package and gift-code fields.
     */
    @Override
    public void addReceivePackage(PackageResultInfo.DataBean.ReceivedlistBean receivedlistBean) {
        AccountMgr.getInstance().addReceivePackage(receivedlistBean);
    }

    @Override
    public String querGiftCode(String packageId) {
        return AccountMgr.getInstance().querGiftCode(packageId);
    }


    @Override
    public void getActiveDetails(LdBitDetailsListener listener) {
        AccountMgr.getInstance().getActiveDetails(listener);
    }

    @Override
    public void onBespeak(String gid, RequestListener listener) {
        AccountMgr.getInstance().onBespeak(gid, listener);
    }

    /**
     * Single-file upload: the OSS progress callback, from the Alibaba OSS SDK, receives transfer
     * progress for the PutObjectRequest, while UploadImageListener receives the final result. The
     * caller supplies both.
     */
    @Override
    public void onArticleImageUpload(String file_type, String filePath, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListener callback) {
        AccountMgr.getInstance().onArticleImageUpload(file_type, filePath, progressCallback, callback);
    }

    /**
     * The list overload of onArticleImageUpload delegates to the manager's
     * onAvatarImageListUpload, keeping its own parameter order of image list first and file type
     * second.
     */
    @Override
    public void onArticleImageUpload(List<String> imgList, String file_type, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListListener callback) {
        AccountMgr.getInstance().onAvatarImageListUpload(imgList, file_type, progressCallback, callback);
    }

    @Override
    public void onAvatarImageUpload(String filePath, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListener callback) {
        AccountMgr.getInstance().onAvatarImageUpload(filePath, progressCallback, callback);
    }

    /**
     * The list form of onFeedbackImageUpload reports through UploadImageListListener; the
     * single-path form below reports through UploadImageListener. Both keep the same manager
     * method name.
     */
    @Override
    public void onFeedbackImageUpload(List<String> imagePathList, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListListener callback) {
        AccountMgr.getInstance().onFeedbackImageUpload(imagePathList, progressCallback, callback);
    }

    @Override
    public void onFeedbackImageUpload(String imagePath, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListener callback) {
        AccountMgr.getInstance().onFeedbackImageUpload(imagePath, progressCallback, callback);
    }

    /**
     * Video upload reuses UploadImageListener for its result and the same OSS progress callback
     * type as the image uploads.
     */
    @Override
    public void onFeedbackVideoUpload(String videoPath, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListener callback) {
        AccountMgr.getInstance().onFeedbackVideoUpload(videoPath, progressCallback, callback);
    }

    @Override
    public InitResult getInitResult() {
        return AccountMgr.getInstance().getInitResult();
    }

    @Override
    public void entry_game(GameInfo gameInfo, RequestListener listener) {
        AccountMgr.getInstance().entry_game(gameInfo, listener);
    }

    @Override
    public String getGameId() {
        return AccountMgr.getInstance().getGameId();
    }

    @Override
    public String getChannelId() {
        return AccountMgr.getInstance().getChannelId();
    }

    @Override
    public String getSunChannelId() {
        return AccountMgr.getInstance().getSunChannelId();
    }

    @Override
    public String getAppKey() {
        return AccountMgr.getInstance().getAppKey();
    }

    /**
     * The tickTime string and the listener are forwarded unchanged; the login result comes back
     * through the listener.
     */
    @Override
    public void setLoginResult(String tickTime, LoginListener listener) {
        AccountMgr.getInstance().setLoginResult(tickTime, listener);
    }

    /**
     * Unlike most calls here, this one uses a generic RequestCallback typed to LDQInfoResult, so
     * the parsed result type is fixed by the signature.
     */
    @Override
    public void getLDQVersionInfo(RequestCallback<LDQInfoResult> listener) {
        AccountMgr.getInstance().getLDQVersionInfo(listener);

    }

    @Override
    public void onFunnel(String data_key, String data_event, RequestListener listener) {
        AccountMgr.getInstance().onFunnel(data_key, data_event, listener);
    }

    /**
     * receiveGift maps to the manager's receivePackageCode, with game id, game name and code in
     * the same order.
     */
    @Override
    public void receiveGift(String gameId, String gameName, String code, ReceiveGiftCallback callback) {
        AccountMgr.getInstance().receivePackageCode(gameId, gameName, code, callback);
    }

    @Override
    public boolean isPayVerifyCard() {
        return AccountMgr.getInstance().isPayVerifyCard();
    }

    /**
     * Always asks the manager for type 0, so calling getGiftData(listener) does the same as
     * getGameInfo(0, listener); getGameInfo lets the caller choose the type.
     */
    @Override
    public void getGiftData(GameInfoListener listener) {
        AccountMgr.getInstance().getGiftData(0, listener);
    }

    @Override
    public void getGameInfo(int type, GameInfoListener listener) {
        AccountMgr.getInstance().getGiftData(type, listener);
    }

    /**
     * Maps to getUserBespeakInfo and reports through an UploadImageListListener, the same listener
     * type that the list uploads use.
     */
    @Override
    public void getBespeakData(UploadImageListListener listener) {
        AccountMgr.getInstance().getUserBespeakInfo(listener);
    }

    @Override
    public void cancelLogin() {
        AccountMgr.getInstance().cancelLogin();
    }

    @Override
    public void getPackageData(PackageCallback listener) {
        AccountMgr.getInstance().getPackageData(listener);
    }

    @Override
    public void getMyPackage(PackageCallback listener) {
        AccountMgr.getInstance().getMyPackage(listener);
    }

    @Override
    public void getNewMyPackage(PackageCallback listener) {
        AccountMgr.getInstance().getNewMyPackage(listener);
    }


    /**
     * The only method that does not go through AccountMgr. It registers the online (heartbeat)
     * listener and then the push-message listener on the TcpManager singleton, and only afterwards
     * starts the connection. Whether a second call registers the listeners twice depends on
     * TcpManager.
     */
    @Override
    public void startKeepAlive(PushMsgEventListener pushMsgEventListener, OnlineEventListener onlineEventListener) {
        //注册心跳监听事件
        TcpManager.getInstance().addListener(onlineEventListener);
        //注册推送事件
        TcpManager.getInstance().addListener(pushMsgEventListener);
        // Called last, so that both listeners added above are registered before the connection is
        // started.
        TcpManager.getInstance().initTcp();
    }

    @Override
    public int getRealAuth() {
        return AccountMgr.getInstance().getRealAuth();
    }

    /**
     * QR-code login: getLoginQRCode requests a code, and the verify, refuse and scan methods below
     * each forward a code string with a listener. This class does not check the code and does not
     * enforce any order among these calls.
     */
    @Override
    public void getLoginQRCode(RequestListener listener) {
        AccountMgr.getInstance().getLoginQRCode(listener);
    }

    @Override
    public void loginQRcodeVerify(String qrCode, RequestListener listener) {
        AccountMgr.getInstance().loginQRcodeVerify(qrCode, listener);
    }

    @Override
    public void loginQRcodeRefuse(String qrCode, RequestListener listener) {
        AccountMgr.getInstance().loginQRcodeRefuse(qrCode, listener);
    }

    @Override
    public void loginQRcodeScan(String qrCode, RequestListener listener) {
        AccountMgr.getInstance().loginQRcodeScan(qrCode, listener);
    }

    /**
     * Token, user id and sign are read from the singleton on each call, so they reflect the
     * current login rather than a value stored here.
     */
    @Override
    public String getUserToken() {
        return AccountMgr.getInstance().getUserToken();
    }

    @Override
    public String getUserId() {
        return AccountMgr.getInstance().getUserId();
    }

    @Override
    public String getSign() {
        return AccountMgr.getInstance().getSign();
    }

    @Override
    public void tovoidUser(RequestListener listener) {
        AccountMgr.getInstance().tovoidUser(listener);
    }

    @Override
    public void unBindQQWX(String type, RequestListener listener) {
        AccountMgr.getInstance().unBindQQWX(type, listener);
    }

    /**
     * Forwards the url to the manager method named wenUnBindQQWX. No listener is passed, so this
     * call reports no result to its caller.
     */
    @Override
    public void webUnBindQQWX(String url) {
        AccountMgr.getInstance().wenUnBindQQWX(url);
    }

    /**
     * bindWX forwards code and openId, and bindQQ below forwards openId, token and expire, all as
     * strings in the order received.
     */
    @Override
    public void bindWX(String code, String openId, RequestListener listener) {
        AccountMgr.getInstance().bindWX(code, openId, listener);
    }

    @Override
    public void bindQQ(String openId, String token, String expire, RequestListener listener) {
        AccountMgr.getInstance().bindQQ(openId, token, expire, listener);
    }

    @Override
    public void getBirthday(BirthdayCardListener listener) {
        AccountMgr.getInstance().getBirthday(listener);
    }

    @Override
    public void cancelAccountVerify(String uid, String code, RequestListener listener) {
        AccountMgr.getInstance().cancelAccountVerify(uid, code, listener);
    }

    @Override
    public void getPlayTime(PlayTimeListener listener) {
        AccountMgr.getInstance().getPlayTime(listener);
    }

    @Override
    public void generateUsername(RequestListener listener) {
        AccountMgr.getInstance().generateUsername(listener);
    }

    @Override
    public void smsVerify(String phone, String code, VerifyCodeType verifyCodeType, RequestListener listener) {
        AccountMgr.getInstance().smsVerify(phone, code, verifyCodeType, listener);
    }

    @Override
    public void getStrategyList(StrategyListener listener) {
        AccountMgr.getInstance().getStrategyList(listener);
    }

    /**
     * Trusted devices arrive as a Gson LinkedTreeMap with String keys and TrustDeviceBean values,
     * as typed by the callback.
     */
    @Override
    public void getTrustDevice(RequestCallback<LinkedTreeMap<String, TrustDeviceBean>> callback) {
        AccountMgr.getInstance().getTrustDevice(callback);
    }

    /**
     * Takes a plain RequestListener even though the parameter is named requestCallback; the device
     * id is forwarded as given.
     */
    @Override
    public void delTrustDevice(String deviceId, RequestListener requestCallback) {
        AccountMgr.getInstance().delTrustDevice(deviceId, requestCallback);

    }

    /**
     * Account, sign and openId are forwarded unchanged, and the check result is delivered as a
     * CheckThirdAccountBean.
     */
    @Override
    public void checkThirdAccount(String account, String sign, String openId, RequestCallback<CheckThirdAccountBean> requestCallback) {
        AccountMgr.getInstance().checkThirdAccount(account, sign, openId, requestCallback);
    }

    /**
     * getSignBody and getSignHeader return the manager's result for the given string directly,
     * unlike most methods here, which answer through callbacks.
     */
    @Override
    public String getSignBody(String body) {
        return AccountMgr.getInstance().getSignBody(body);
    }

    @Override
    public String getSignHeader(String header) {
        return AccountMgr.getInstance().getSignHeader(header);
    }

    @Override
    public String getNewDeviceId() {
        return AccountMgr.getInstance().getNewDeviceId();
    }

    @Override
    public void getBubble(RequestCallback<BubbleBean> callback) {
        AccountMgr.getInstance().getBubble(callback);
    }

    /**
     * checkRisk, requestFaceAuth and getFaceAuthResult all type their callback with an ApiResponse
     * wrapper around the bean. requestFaceAuth takes a user id, and getFaceAuthResult takes a
     * code.
     */
    @Override
    public void checkRisk(RequestCallback<ApiResponse<CheckRiskBean>> callback) {
        AccountMgr.getInstance().checkRisk(callback);
    }

    @Override
    public void requestFaceAuth(String userId, RequestCallback<ApiResponse<RequestFaceAuthBean>> callback) {
        AccountMgr.getInstance().requestFaceAuth(userId, callback);
    }

    @Override
    public void getFaceAuthResult(String code, RequestCallback<ApiResponse<GetFaceAuthResultBean>> callback) {
        AccountMgr.getInstance().getFaceAuthResult(code, callback);
    }

    /**
     * Unlike the face-auth and risk calls above, the plug configuration callback is typed to
     * PlugBean directly, with no ApiResponse wrapper.
     */
    @Override
    public void getPlugConfig(RequestCallback<PlugBean> callback) {
        AccountMgr.getInstance().getPlugConfig(callback);

    }

}
