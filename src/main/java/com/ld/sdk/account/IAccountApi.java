/*
 * Declares the account-service contract a game client codes against: setup through init, several
 * login paths, phone and password management, messages, coupons, gift packages, uploads and
 * request signing. Operations that talk to a service return void and hand their outcome to a
 * listener or callback argument. Plain getters such as getCurSession, getUserToken or
 * getInitResult return current state directly. The interface fixes no call order itself. isInit
 * and isLogin expose whether setup and sign-in have happened, so callers can check them first.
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

public interface IAccountApi {

    boolean isLogin();

    void modifyChannelId(String channelId, String subchannelId);

    boolean isInit();

    boolean isShowCoupon();

    Session getCurSession();

    /**
     * The Context parameter is named activity, but any Context satisfies the type.
     */
    void init(Context activity, InitInfo initInfo, RequestListener listener);

    /**
     * Each login path reports through a LoginListener, so the same handler can serve account
     * login, QQ/WeChat login and setLoginResult.
     */
    void login( LoginInfo loginInfo, LoginListener listener);

    void qqWxLogin( QQWXLoginInfo loginInfo, LoginListener listener);

    void logoutPage(int errorcode);

    void loginQRcodeScan( String uuid,  RequestListener listener);

    String getUserToken();

    String getUserId();

    String getSign();

    void tovoidUser(RequestListener listener);

    void unBindQQWX(String bindaccountType, RequestListener listener);

    void webUnBindQQWX(String unbindtype) ;

    void bindWX(String openId,String wxunionId, RequestListener listener);

    void bindQQ(String openId, String tencentAccessToken, String qqunionId, RequestListener listener);

    void getLoginQRCode(RequestListener listener) ;

    void loginQRcodeVerify( String uuid,  RequestListener listener);

    void loginQRcodeRefuse(String uuid, RequestListener listener);

    void receiveGift(String gameid, String roleid, String serverId, ReceiveGiftCallback callback);

    void accountReg(  AccountInfo accountInfo,RequestListener listener);

    void findPassword(AccountInfo accountInfo, RequestListener listener);

    boolean isBindPhone();

    void bindPhone(  AccountInfo accountInfo,RequestListener listener);

    void unBindPhone( AccountInfo accountInfo,RequestListener listener);

    void modifyPhone(  AccountInfo accountInfo,RequestListener listener);

    /**
     * Both waitCode overloads take the same phone and VerifyCodeType and differ only in the
     * callback type they deliver to.
     */
    void waitCode(String phone,  VerifyCodeType type, RequestListener listener);

    void waitCode(  String phone,   VerifyCodeType type,   VerifyCodeCallback callback);

    void updateNickName(  AccountInfo accountInfo,RequestListener listener);

    void verifyIdCard(  AccountInfo accountInfo, RequestListener listener);

    void modifyPwdByOldPwd(  AccountInfo accountInfo,  RequestListener listener);

    void getMsgList(MsgListener listener) ;

    void getNotifyMsg(MsgListener listener);

    void getMyCoupon(CouponCallback callback);

    void getNotifyCoupon(CouponCallback callback);

    void getVipInfo(VipInfoListener listener);

    /**
     * Game ids are int here and in isReceivePackage, but String in querGiftCode and receiveGift,
     * so callers must convert between them.
     */
    boolean isBespeak(int gameId);

    void getLdBitNum(LdBitListener listener);

    void getActiveDetails(LdBitDetailsListener listener) ;

    boolean isReceivePackage(int gameid);

    /**
     * Two ways to record a received package: from separate fields, or from a received-list entry
     * bean.
     */
    void addReceivePackage(int gameId,String giftCode,String giftName,String giftCzId);

    void addReceivePackage(PackageResultInfo.DataBean.ReceivedlistBean receivedlistBean);

    String querGiftCode(String gameId);

    void onBespeak(String bespeaktype, RequestListener listener);

    /**
     * Parameter order differs between the overloads: the single-file form takes dir first, while
     * the list form takes the paths first and dir second.
     */
    void onArticleImageUpload(String dir, String compressFilePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener);

    void onArticleImageUpload(List<String> compressFilePaths, String dir, OSSProgressCallback<PutObjectRequest> callback, UploadImageListListener listener);

    void onAvatarImageUpload(String compressFilePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener);

    /**
     * Feedback uploads come in list, single-image and video forms. Each reports progress through
     * an OSS PutObjectRequest callback and the final result through its own listener.
     */
    void onFeedbackImageUpload(List<String> compressFilePaths, OSSProgressCallback<PutObjectRequest> callback, UploadImageListListener listener);

    void onFeedbackImageUpload(String compressFilePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener);

    void onFeedbackVideoUpload(String compressFilePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener);

    String getNewDeviceId();

    InitResult getInitResult();

    void entry_game(GameInfo gameInfo, RequestListener listener);

    void getGiftData(GameInfoListener listener);

    void getGameInfo(int giftType, GameInfoListener listener);

    String getGameId();

    String getChannelId();

    String getSunChannelId();

    String getAppKey();

    /**
     * Takes the login result as a raw String instead of a LoginInfo, yet reports through the same
     * LoginListener as login.
     */
    void setLoginResult(String loginResult, LoginListener listener);

    void getLDQVersionInfo(RequestCallback<LDQInfoResult> callback) ;

    void onFunnel(String task, String event, RequestListener listener) ;

    boolean isPayVerifyCard();

    void getPackageData(PackageCallback callback);

    void getMyPackage(PackageCallback callback);

    void getNewMyPackage(PackageCallback callback);

    void getBespeakData(  UploadImageListListener listener);

    /**
     * Takes two listeners, one for pushed messages and one for online events.
     */
    void startKeepAlive(PushMsgEventListener pushMsgEventListener,  OnlineEventListener onlineEventListener);

    int getRealAuth();

    /**
     * 取消登陆
     */
    void cancelLogin();

    void  getBirthday( BirthdayCardListener callback);

    void cancelAccountVerify(String deviceNumber, String verifyCode, RequestListener callback);

    void getPlayTime( PlayTimeListener callback);

    /**
     * Takes both a free-form type String and a VerifyCodeType; the two are separate inputs and
     * neither replaces the other.
     */
    void smsVerify(  String phone,String type,VerifyCodeType verifyCodeType,
                     RequestListener listener);

    void generateUsername(RequestListener callback);

    void getStrategyList(StrategyListener callback);

    /**
     * Results arrive as a Gson LinkedTreeMap keyed by String, so entries keep the order in which
     * they were parsed.
     */
    void getTrustDevice(RequestCallback<LinkedTreeMap<String, TrustDeviceBean>> callback);

    void delTrustDevice(String deviceId, RequestListener callback);

    void checkThirdAccount(String type, String openId, String accessToken, RequestCallback<CheckThirdAccountBean> callback);

    /**
     * getSignBody and getSignHeader both take the same time String, so one timestamp can be passed
     * to each when building a request.
     */
    String getSignBody(String time);

    String getSignHeader(String time);

    void getBubble(RequestCallback<BubbleBean> callback);

    /**
     * These three results are wrapped in ApiResponse, unlike the bare beans from getBubble or
     * getPlugConfig.
     */
    void checkRisk(RequestCallback<ApiResponse<CheckRiskBean>> callback);

    /**
     * requestFaceAuth and getFaceAuthResult both take an accessToken, so the same token can be
     * reused across the request and the result lookup.
     */
    void requestFaceAuth(String accessToken, RequestCallback<ApiResponse<RequestFaceAuthBean>> callback);

    void getFaceAuthResult(String accessToken, RequestCallback<ApiResponse<GetFaceAuthResultBean>> callback);

    void getPlugConfig(RequestCallback<PlugBean> listener);
}
