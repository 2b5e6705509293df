/*
 * Builds JSON request bodies for account operations and sends them asynchronously through Retrofit
 * services from NetApi, returning each result through a RequestCallback. Many methods start from
 * createBaseParams (device id plus game id), add their own fields, turn the JSON into a body with
 * buildRequestBody, and pass the call to enqueueRequest, which maps the HTTP outcome to a single
 * callback value. getServerSid rebuilds the shared deviceInfo object, and login copies it, so
 * getServerSid must run before login. buildSignedBody separately produces a signed header JSON
 * whose signature comes from a native routine.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.ld.sdk.account.LDNative;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.BubbleBean;
import com.ld.sdk.account.api.result.CheckRiskBean;
import com.ld.sdk.account.api.result.CheckThirdAccountBean;
import com.ld.sdk.account.api.result.GetFaceAuthResultBean;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.api.result.PlugBean;
import com.ld.sdk.account.api.result.RequestFaceAuthBean;
import com.ld.sdk.account.api.result.ServerSidResult;
import com.ld.sdk.account.api.result.TrustDeviceBean;
import com.ld.sdk.account.api.result.UserResultInfo;
import com.ld.sdk.account.api.result.VerifyCardIdResultInfo;
import com.ld.sdk.account.bean.ManMachineVerifyBean;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.utils.Algorithms;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.account.utils.Utils;
import com.ld.sdk.common.http.EnqueueCallback;
import com.ld.sdk.common.http.NetApi;
import com.ld.sdk.common.http.NetApiService;
import com.ld.sdk.common.tools.pref.UserPreference;

import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 账号相关接口请求
 */
public class AccountApiClient {

    /**
     * Lazily created shared instance; getInstance returns the same object after the first call.
     */
    private static AccountApiClient instance = null;
    /**
     * Taken from AccountMgr once, at construction, so AccountMgr must already hold its context
     * when getInstance is first called.
     */
    private Context context;
    /**
     * Default service for the "new_login_host" host; some methods instead look up the
     * "login_host_1" service per call.
     */
    private NetApiService apiService;
    /**
     * Device fields filled by collectDeviceInfo during getServerSid and copied by login; null
     * until getServerSid has run.
     */
    private JSONObject deviceInfo;

    /**
     * Captures the context and default service once; later changes in AccountMgr or NetApi are not
     * picked up by this object.
     */
    public AccountApiClient() {
        context = AccountMgr.getInstance().getContext();
        apiService = NetApi.getInstance().getApiService("new_login_host");
    }

    public static AccountApiClient getInstance() {
        if (instance == null) {
            instance = new AccountApiClient();
        }

        return instance;
    }

    /**
     * Sends the init request to the "login_host_1" service, not the default one. Any exception
     * while building the request is printed and the callback is never invoked, as in most methods
     * here.
     */
    public void initSdk(final RequestCallback<ApiResponse<InitResult>> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("channelId", AccountMgr.getInstance().getChannelId());
            params.put("subChannelId", AccountMgr.getInstance().getSunChannelId());
            // The boolean is sent as the string "1" or "0", not as a JSON boolean.
            params.put("isAdServing", AccountMgr.getInstance().isAdServing() ? "1" : "0");
            params.put("openId", DeviceInfo.getOpenId(context));
            params.put("mnqVersion", DeviceInfo.getMnqVersion());
            params.put("versionCode", ApiConfig.VERSION_CODE);
            // Timestamp is epoch milliseconds as a string, e.g. "1700000000000".
            params.put("timestamp", System.currentTimeMillis() + "");
            Call<ApiResponse<InitResult>> response = NetApi.getInstance().getApiService("login_host_1").initSdk(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body from a copy of deviceInfo, so getServerSid must have run first. Otherwise
     * creating the copy throws, the exception is printed, and the callback is never called.
     */
    public void login(LoginInfo loginInfo, final RequestCallback<LoginResultInfo> requestCallback) {
        try {
            JSONObject params = new JSONObject(deviceInfo.toString());
            // Unlike createBaseParams, the key here is lowercase "deviceid", and the comma and
            // server sid are always appended. An empty sid gives a value such as "abc,".
            params.put("deviceid", DeviceInfo.getDeviceInfo(context) + "," + AccountMgr.getInstance().getServerSid());
            params.put("gameId", AccountMgr.getInstance().getGameId());
            params.put("channelId", AccountMgr.getInstance().getChannelId());
            params.put("subChannelId", AccountMgr.getInstance().getSunChannelId());
            params.put("appid", loginInfo.appid);
            params.put("auth", loginInfo.auth);
            params.put("loginmode", loginInfo.loginmode);
            // org.json drops a key when put is given null, so any LoginInfo field left null is
            // simply absent from the body.
            params.put("nickname", loginInfo.nickname);
            params.put("outopenid", loginInfo.outopenid);
            params.put("phone", loginInfo.phone);
            params.put("portraiturl", loginInfo.portraiturl);
            params.put("token", loginInfo.token);
            params.put("uid", loginInfo.uid);
            params.put("username", loginInfo.username);
            // For "username" and "quick" logins, the auth value put just above is replaced with
            // the MD5 of the password. Other modes keep loginInfo.auth as given. A null loginmode
            // throws here and ends the request.
            if (loginInfo.loginmode.equals("username") || loginInfo.loginmode.equals("quick")) {
                params.put("auth", Algorithms.md5(loginInfo.password));
            }
            params.put("isAdServing", loginInfo.isAdServing + "");
            params.put("newpwd", Algorithms.md5(loginInfo.newpwd));
            // Both phone-binding fields are sent only when bindPhone is non-empty.
            if (loginInfo.bindPhone != null && !loginInfo.bindPhone.isEmpty()) {
                params.put("bindPhone", loginInfo.bindPhone);
                params.put("bindPhoneAuth", loginInfo.bindPhoneAuth);
            }
            params.put("comparisonLastDevice", loginInfo.comparisonLastDevice);
            Call<LoginResultInfo> response = apiService.login(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the "login_host_1" service. The timestamp is epoch milliseconds as a string.
     */
    public void getUserInfo(String uid, String token, final RequestCallback<UserResultInfo> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("uid", uid);
            params.put("token", token);
            params.put("timestamp", System.currentTimeMillis() + "");
            Call<UserResultInfo> response = NetApi.getInstance().getApiService("login_host_1").getUserInfo(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the MD5 of the password goes into the body, under "auth"; the plain password is never
     * put.
     */
    public void accountRegister(AccountInfo accountInfo, final RequestCallback<LoginResultInfo> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("userName", accountInfo.userName);
            params.put("auth", Algorithms.md5(accountInfo.password));
            params.put("channelId", AccountMgr.getInstance().getChannelId());
            params.put("subChannelId", AccountMgr.getInstance().getSunChannelId());
            params.put("openId", DeviceInfo.getOpenId(context));
            Call<LoginResultInfo> response = apiService.accountReg(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new password is hashed before sending, while auth is passed through unchanged.
     */
    public void forgetPassword(String phone, String newPwd, String auth, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("phone", phone);
            params.put("newPwd", Algorithms.md5(newPwd));
            params.put("auth", auth);
            params.put("channelId", AccountMgr.getInstance().getChannelId());
            params.put("subChannelId", AccountMgr.getInstance().getSunChannelId());
            Call<ApiResponse> response = apiService.forgetPwd(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from an empty object rather than createBaseParams, so no deviceId is sent; gameId is
     * added by hand.
     */
    public void bindPhone(String uid, String phone, String auth, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("phone", phone);
            params.put("auth", auth);
            params.put("gameId", AccountMgr.getInstance().getGameId());
            Call<ApiResponse> response = apiService.bindPhone(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current phone, the new phone and auth together in one request.
     */
    public void modifyPhone(String uid, String token, String phone, String newPhone, String auth, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("uid", uid);
            params.put("phone", phone);
            params.put("auth", auth);
            params.put("newPhone", newPhone);
            params.put("token", token);
            Call<ApiResponse> response = apiService.modifyPhone(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends smsType, phone and auth on top of the base device and game fields.
     */
    public void verifySms(String phone, String auth, String smsType, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("smsType", smsType);
            params.put("phone", phone);
            params.put("auth", auth);
            Call<ApiResponse> response = apiService.verifySms(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both old and new passwords are sent as MD5 digests, so they must be hashed the same way as
     * in accountRegister and login.
     */
    public void modifyPassword(String uid, String token, String oldPwd, String newPwd, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("uid", uid);
            params.put("token", token);
            params.put("newPwd", Algorithms.md5(newPwd));
            params.put("oldPwd", Algorithms.md5(oldPwd));
            Call<ApiResponse> response = apiService.modifyPwd(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Like bindPhone, it carries no deviceId; only smsType, phone, uid and gameId are sent.
     */
    public void sendSms(String phone, String smsType, String uid, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = new JSONObject();
            params.put("smsType", smsType);
            params.put("phone", phone);
            params.put("uid", uid);
            params.put("gameId", AccountMgr.getInstance().getGameId());
            Call<ApiResponse> response = apiService.sendSms(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null portraitUrl or nickname is left out of the body, because org.json removes keys put
     * with null.
     */
    public void modifyUser(String portraitUrl, String nickname, String uid, String token, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("token", token);
            params.put("uid", uid);
            params.put("portraitUrl", portraitUrl);
            params.put("nickname", nickname);
            Call<ApiResponse> response = apiService.modifyUser(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body contains only gameId; the QR data comes back through the callback.
     */
    public void getLoginQrCode(final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = new JSONObject();
            params.put("gameId", AccountMgr.getInstance().getGameId());
            Call<ApiResponse> response = apiService.loginQRcode(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * verifyLoginQrCode, scanLoginQrCode and refuseLoginQrCode send the same token, uid and qrcode
     * payload and differ only in the endpoint.
     */
    public void verifyLoginQrCode(String uid, String token, String qrcode, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("token", token);
            params.put("uid", uid);
            params.put("qrcode", qrcode);
            Call<ApiResponse> response = apiService.loginQRcodeVerify(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scanLoginQrCode(String uid, String token, String qrcode, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("token", token);
            params.put("uid", uid);
            params.put("qrcode", qrcode);
            Call<ApiResponse> response = apiService.loginQRcodeScan(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refuseLoginQrCode(String uid, String token, String qrcode, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("token", token);
            params.put("uid", uid);
            params.put("qrcode", qrcode);
            Call<ApiResponse> response = apiService.loginQRcodeRefuse(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns null; the verification result arrives only through the callback. The id
     * number is sent under the key "cardId".
     */
    public String verifyIdCard(String uid, String idCard, String realName, final RequestCallback<VerifyCardIdResultInfo> requestCallback) {
        try {
            JSONObject params = new JSONObject();
            params.put("gameId", AccountMgr.getInstance().getGameId());
            params.put("uid", uid);
            params.put("cardId", idCard);
            params.put("realName", realName);
            Call<VerifyCardIdResultInfo> response = apiService.verifyIDCard(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always returns null; the outcome comes through the callback.
     */
    public String logout(String uid, String token, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("uid", uid);
            params.put("token", token);
            Call<ApiResponse> response = apiService.loginout(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls the tovoidUser endpoint with uid and token. Like logout, it always returns null.
     */
    public String cancelAccount(String uid, String token, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("uid", uid);
            params.put("token", token);
            Call<ApiResponse> response = apiService.tovoidUser(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * bindType selects which linked account the server detaches; it is passed through unchanged.
     */
    public void unbindQqWx(String uid, String token, String bindType, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("uid", uid);
            params.put("token", token);
            params.put("bindType", bindType);
            Call<ApiResponse> response = apiService.unBindQqWx(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the openid, nickname and portrait fields and passes empty strings for auth and appId.
     */
    public void bindQq(String uid, String token, String outOpenId, String qqNickName, String qqPortraitUrl, final RequestCallback<ApiResponse> requestCallback) {
        bindThirdAccount("QQ", uid, token, "", "", outOpenId, qqNickName, qqPortraitUrl, requestCallback);
    }

    /**
     * Fills auth and appId and passes empty strings for openid, nickname and portrait.
     */
    public void bindWx(String uid, String token, String auth, String appId, final RequestCallback<ApiResponse> requestCallback) {
        bindThirdAccount("WX", uid, token, auth, appId, "", "", "", requestCallback);
    }

    /**
     * All eight fields are always present; the fields a bind type does not use hold empty strings
     * rather than being left out.
     */
    private void bindThirdAccount(String bindType, String uid, String token, String auth, String appId, String outOpenId, String qqNickName, String qqPortraitUrl, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("uid", uid);
            params.put("token", token);
            params.put("bindType", bindType);
            params.put("auth", auth);
            params.put("appId", appId);
            params.put("outOpenId", outOpenId);
            params.put("nickName", qqNickName);
            params.put("portraitUrl", qqPortraitUrl);
            Call<ApiResponse> response = apiService.bindWxQq(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server time arrives as the String payload of the ApiResponse.
     */
    public void getServerTime(String uid, final RequestCallback<ApiResponse<String>> requestCallback) {
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("gameId", AccountMgr.getInstance().getGameId());
            Call<ApiResponse<String>> response = apiService.getServerTime(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the base device and game fields; the generated name comes back in the response.
     */
    public void generateUsername(final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            Call<ApiResponse> response = apiService.generateUsername(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response payload is parsed as a map from string keys to TrustDeviceBean entries.
     */
    public void getTrustDevices(String uid, String gameId, final RequestCallback<ApiResponse<LinkedTreeMap<String, TrustDeviceBean>>> requestCallback) {
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("gameId", AccountMgr.getInstance().getGameId());
            Call<ApiResponse<LinkedTreeMap<String, TrustDeviceBean>>> response = apiService.getTrustDevice(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The device id goes under the key "trustDeviceid", with a lowercase second "id".
     */
    public void deleteTrustDevice(String uid, String token, String trustDeviceId, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("trustDeviceid", trustDeviceId);
            params.put("gameId", AccountMgr.getInstance().getGameId());
            Call<ApiResponse> response = apiService.delTrustDevice(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkThirdAccount(String thirdName, String thirdCode, String appId, final RequestCallback<CheckThirdAccountBean> requestCallback) {
        try {
            JSONObject params = new JSONObject();
            // The type is upper-cased for the server, e.g. "qq" becomes "QQ". The branch below
            // compares the original string with case, so "QQ" as input takes the auth path.
            params.put("outUserType", thirdName.toUpperCase());
            // qq 传 openid，其他类型传 auth
            if (thirdName.equals("qq"))
                params.put("outOpenId", thirdCode);
            else
                params.put("auth", thirdCode);
            // appId and gameId are sent for both branches.
            params.put("appId", appId);
            params.put("gameId", AccountMgr.getInstance().getGameId());
            Call<CheckThirdAccountBean> response = apiService.checkThirdAccount(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call clears and refills deviceInfo before anything else, so the device data that login
     * copies is refreshed even when no request is made.
     */
    public void getServerSid(final RequestCallback<ApiResponse<ServerSidResult>> requestCallback) {
        //设备信息
        deviceInfo = new JSONObject();
        collectDeviceInfo();
        // Looks up an existing sid in order: the content provider first, then the "serverSid"
        // entry in the device preferences.
        String serverSid = ProviderUtils.getServiceSid(context);
        if (serverSid == null || serverSid.equals(""))
            serverSid = UserPreference.getDevicePreference().getPrefString(context, "serverSid", "");
        // When a sid is found locally, the callback runs synchronously with code 200 and
        // isRequestService false, and no network call is made.
        if (serverSid != null && !serverSid.equals("")) {
            ServerSidResult serverSidResult = new ServerSidResult();
            serverSidResult.sid = serverSid;
            serverSidResult.isRequestService = false;
            requestCallback.callback(new ApiResponse<>(200, "", serverSidResult));
            return;
        }
        try {
            // Sends a copy of deviceInfo so the request body is not the same object that login
            // copies later.
            JSONObject params = new JSONObject(deviceInfo.toString());
            Call<ApiResponse<ServerSidResult>> response = apiService.getServerSid(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the captcha id; a new challenge comes back as a ManMachineVerifyBean.
     */
    public void refreshCaptcha(String captchaId, final RequestCallback<ManMachineVerifyBean> requestCallback) {
        try {
            JSONObject params = new JSONObject();
            params.put("captchaId", captchaId);
            Call<ManMachineVerifyBean> response = apiService.refreshCaptcha(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the "login_host_1" service and, unlike the base-param methods, sends no deviceId.
     */
    public void getBubble(String uid, String token, final RequestCallback<ApiResponse<BubbleBean>> requestCallback) {
        try {
            JSONObject params = new JSONObject();
            params.put("gameId", AccountMgr.getInstance().getGameId());
            params.put("token", token);
            params.put("uid", uid);
            Call<ApiResponse<BubbleBean>> response = NetApi.getInstance().getApiService("login_host_1").bubble(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the role fields from GameInfo one by one and sends them to the "login_host_1"
     * service; null fields are dropped by org.json.
     */
    public void uploadGameRole(String uid, String token, GameInfo gameInfo, final RequestCallback<ApiResponse> requestCallback) {
        try {
            JSONObject params = new JSONObject();
            params.put("gameId", AccountMgr.getInstance().getGameId());
            params.put("uid", uid);
            params.put("token", token);
            params.put("level", gameInfo.level);
            params.put("roleId", gameInfo.roleId);
            params.put("roleName", gameInfo.roleName);
            params.put("partyName", gameInfo.partyName);
            params.put("serverId", gameInfo.serverId);
            params.put("money", gameInfo.money);
            params.put("serverName", gameInfo.serverName);
            params.put("roleType", gameInfo.roleType);
            params.put("vipLevel", gameInfo.vipLevel);
            params.put("powerNum", gameInfo.powerNum);
            Call<ApiResponse> response = NetApi.getInstance().getApiService("login_host_1").uploadGameRole(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The risk result comes back as a CheckRiskBean inside the ApiResponse.
     */
    public void checkRisk(String uid, String token, final RequestCallback<ApiResponse<CheckRiskBean>> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("uid", uid);
            params.put("token", token);
            Call<ApiResponse<CheckRiskBean>> response = apiService.checkRisk(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * metaInfo is passed through unchanged alongside uid and token.
     */
    public void requestFaceAuth(String uid, String token, String metaInfo, final RequestCallback<ApiResponse<RequestFaceAuthBean>> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("uid", uid);
            params.put("token", token);
            params.put("metaInfo", metaInfo);
            Call<ApiResponse<RequestFaceAuthBean>> response = apiService.requestFaceAuth(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends certifyId with uid and token; the result is a GetFaceAuthResultBean.
     */
    public void getFaceAuthResult(String uid, String token, String certifyId, final RequestCallback<ApiResponse<GetFaceAuthResultBean>> requestCallback) {
        try {
            JSONObject params = createBaseParams();
            params.put("uid", uid);
            params.put("token", token);
            params.put("certifyId", certifyId);
            Call<ApiResponse<GetFaceAuthResultBean>> response = apiService.getFaceAuthResult(buildRequestBody(params));
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches config from a fixed absolute address with no request body. Unlike the other methods,
     * a build failure still calls the callback, with null.
     */
    public void getPlugConfig(final RequestCallback<PlugBean> requestCallback) {
        try {
            Call<PlugBean> response = apiService.getPlugConfig("https://static.example/config/plug_config");
            enqueueRequest(response, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
            requestCallback.callback(null);
        }
    }

    /**
     * Turns every outcome into one callback call: the parsed body on status exactly 200, an
     * ApiResponse parsed from the error body on any other status (201 or 204 included), and null
     * on transport failure or when the error body cannot be read or parsed.
     */
    private <T> void enqueueRequest(Call call, final RequestCallback requestCallback) {
        call.enqueue(new EnqueueCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    requestCallback.callback(response.body());
                } else {
                    try {
                        // On an error status the success body is unavailable, so the server's JSON
                        // is read from the error body instead.
                        String json = response.errorBody().string();
                        // Parses into a plain ApiResponse, so on error the callback gets an
                        // ApiResponse whatever type the caller declared.
                        ApiResponse apiResponse = new Gson().fromJson(json, new TypeToken<ApiResponse>() {
                        }.getType());
                        requestCallback.callback(apiResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestCallback.callback(null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                requestCallback.callback(null);
            }
        });
    }

    private RequestBody buildRequestBody(JSONObject param) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        JsonObject jsonObject = gson.fromJson(param.toString(), JsonObject.class);
        String strEntity = gson.toJson(jsonObject);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
    }

    /**
     * Builds the common deviceId and gameId pair. The sid is appended only when non-empty: device
     * "abc" with sid "s1" gives "abc,s1", and an empty sid gives "abc". On a JSONException the
     * partly filled object is still returned.
     */
    private JSONObject createBaseParams() {
        JSONObject params = new JSONObject();
        try {
            String deviceId = DeviceInfo.getDeviceInfo(context);
            String serverSid = AccountMgr.getInstance().getServerSid();
            if (serverSid != null && !serverSid.equals("")) {
                deviceId = deviceId + "," + serverSid;
            }
            params.put("deviceId", deviceId);
            params.put("gameId", AccountMgr.getInstance().getGameId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 签名拼接头字段
     */
    public synchronized String buildSignedBody(String encryptedBody) {
        // Falls back to the unsigned input if anything below throws or a required value is
        // missing.
        String signedHeader = encryptedBody;
        try {
            JSONObject params = new JSONObject();
            String timestamp = Utils.getCurrentTime();
            // A random UUID with its dashes removed, giving 32 hex characters per request.
            String requestId = UUID.randomUUID().toString().replaceAll("-", "");
            String serverSid = AccountMgr.getInstance().getServerSid();
            String key = AccountMgr.getInstance().getAppKey();
            String deviceId = DeviceInfo.getDeviceInfo(context);
            // Same rule as createBaseParams: the sid is appended only when non-empty.
            if (serverSid != null && !serverSid.equals("")) {
                deviceId = deviceId + "," + serverSid;
            }
            // The fixed header fields are set first; they are thrown away if the early return
            // below is taken.
            params.put("sdk_version", ApiConfig.VERSION_NAME);
            params.put("protocol_version", "1");
            params.put("sdk_platform", "Android");
            params.put("mnq_version", DeviceInfo.getMnqVersion());
            params.put("app_id", AccountMgr.getInstance().getGameId());
            params.put("channel_id", AccountMgr.getInstance().getChannelId());
            params.put("sub_channel_id", AccountMgr.getInstance().getSunChannelId());
            // If the body, device id or app key is null, no header is built and the raw body is
            // returned instead of header JSON.
            if (encryptedBody == null || deviceId == null || key == null)
                return encryptedBody;
            // The signature covers the body, timestamp, request id, device id and key. The key
            // takes part in signing but is never put in the header.
            String sign = encryptParams(encryptedBody, timestamp, requestId, deviceId, key);

            // The signing inputs are written into the header so the other side can check the
            // signature against the same values.
            params.put("request_id", requestId);
            params.put("timestamp", timestamp);
            params.put("device_id", deviceId);
            params.put("sign", sign);

            // Uses the same Gson round trip as buildRequestBody, so characters in the header are
            // not HTML-escaped.
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            JsonObject jsonObject = gson.fromJson(params.toString(), JsonObject.class);
            signedHeader = gson.toJson(jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return signedHeader;
    }

    /**
     * Passes the arguments straight to the native encrypt5 routine in this order; callers must not
     * reorder them.
     */
    public synchronized String encryptParams(String encryptedBody, String timestamp, String requestId, String deviceId, String key) {
        return LDNative.encrypt5(encryptedBody, timestamp, requestId, deviceId, key);
    }

    /**
     * Fills the shared deviceInfo in place. Values that come back null (e.g. a missing "imei"
     * entry in the SIM map) are left out, because org.json removes keys put with null. Only
     * JSONException is caught here.
     */
    private void collectDeviceInfo() {
        try {
            Map<String, String> map = DeviceInfo.getSimInfo(context);
            deviceInfo.put("imei", map.get("imei"));
            deviceInfo.put("androidId", DeviceInfo.getAndroidId(context));
            deviceInfo.put("systemVersionName", DeviceInfo.getOsVersion());
            deviceInfo.put("systemVersionCode", DeviceInfo.getSdkVersion());
            SharedPreferences sp = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
            // The oaid is read from the "SpUtil" preferences and is an empty string when nothing
            // has been stored.
            deviceInfo.put("oaid", sp.getString("oaid", ""));
            deviceInfo.put("androidMac", DeviceInfo.getMacAddress(context));
            deviceInfo.put("screenSize", DeviceInfo.getScreenSize(context));
            deviceInfo.put("brand", DeviceInfo.getManufacturer());
            deviceInfo.put("model", DeviceInfo.getModel());
            // The standard "http.agent" system property gives the platform's default user agent
            // string.
            deviceInfo.put("userAgent", System.getProperty("http.agent"));
            deviceInfo.put("system", "Android");
            // The zone id comes from the default TimeZone of the running process.
            deviceInfo.put("timeZoneId", TimeZone.getDefault().getID());
            deviceInfo.put("simCountryIso", map.get("simCountry"));
            deviceInfo.put("simOperator", map.get("operator"));
            deviceInfo.put("mnqMac", DeviceInfo.getMachineId(context));
            deviceInfo.put("openId", DeviceInfo.getOpenId(context));
            deviceInfo.put("mnqVersion", DeviceInfo.getMnqVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
