/*
 * Builds and sends account, game, message, coupon, package and data-report requests through
 * Retrofit services obtained from NetApi, signing each one before it is queued. Query-string calls
 * go through buildQuery and computeSign and hand the raw body text to a VerifyCallback. JSON calls
 * go through toRequestBody or buildRequestBody, which merge cached device and channel parameters
 * and add an MD5 sign, and hand a parsed object to a RequestCallback. Report events are built by
 * buildReportBody, which encrypts device details and keeps its own sign in reportSign. init should
 * run before most requests, because the game, channel and key fields it sets feed their parameters
 * and signatures.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.brinonex.net.NetGatewayInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.api.result.DetailsResult;
import com.ld.sdk.account.api.result.GameInfoBean;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.api.result.LdBitResultInfo;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.api.result.StrategyBean;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.DataReportBean;
import com.ld.sdk.account.entry.info.UserBirthdayInfo;
import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.utils.Algorithms;
import com.ld.sdk.account.utils.MapUtils;
import com.ld.sdk.common.http.EnqueueCallback;
import com.ld.sdk.common.http.NetApi;
import com.ld.sdk.common.http.NetApiService;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AccountApi {

    private Map<String, Call> callMap = new HashMap<String, Call>();
    private static AccountApi instance;
    protected Context context;
    private NetApiService loginService;
    private NetApiService loginService1;
    private NetApiService reportService;
    /**
     * Null until init runs; buildQuery skips null values, so before init these keys are simply
     * absent from query requests.
     */
    private String gameId;
    private String channelId;
    private String pchannelId;
    private String appKey;
    /**
     * Scratch map shared by buildRequestBody and signJsonParams: it is cleared and refilled on
     * each signing, and its TreeMap ordering makes the hashed JSON list keys alphabetically.
     */
    private SortedMap<String, String> signParams = new TreeMap<String, String>();
    /**
     * Filled on the first buildRequestBody call and reused afterwards, so device values, including
     * the server sid, are those read at that moment.
     */
    private Map<String, String> commonParams;

    /**
     * Sign of the body most recently built by buildReportBody; empty until the first report.
     */
    private String reportSign = "";

    /**
     * The login and report services are fetched once here; the other hosts are looked up from
     * NetApi on each call.
     */
    protected AccountApi(Context context) {
        this.context = context;
        loginService = NetApi.getInstance().getApiService("login_host");
        reportService = NetApi.getInstance().getApiService("data_report_host");

        loginService1 = NetApi.getInstance().getApiService("login_host_1");
    }

    public void cancelCall(String tag){
        Call call = callMap.get(tag);
        if(call!=null){
            call.cancel();
        }
    }
    /**
     * Creates the instance on first use; only the first context passed is kept, and later contexts
     * are ignored.
     */
    public static AccountApi getInstance(Context context) {
        if (instance == null) {
            instance = new AccountApi(context);
        }
        return instance;
    }

    /**
     * appKey is never sent itself; it is only appended to the text being hashed, as key= in
     * computeSign and as appkey in buildRequestBody and signJsonParams.
     */
    public void init(String gameId, String channelId, String pchannelId, String appKey, boolean isOpenLog) {
        this.gameId = gameId;
        this.channelId = channelId;
        this.pchannelId = pchannelId;
        this.appKey = appKey;
    }

    /**
     * 游戏是否被预约
     *
     * @param useruid  用户id
     * @param token    登录token
     */
    public void getReservedList(final String useruid, final String token,final VerifyCallback callback) {
        // An exception while collecting parameters is printed and swallowed, so the callback is
        // not called in that case.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "app_reser_list_useruid");
            params.put("gameid", gameId);
            params.put("channelid", channelId);
            params.put("pchannelid", pchannelId);
            params.put("token", token);
            params.put("useruid", useruid);
            params.put("ismnq",String.valueOf(DeviceInfo.getLdStoreFlag(context)));
            enqueueResult(NetApi.getInstance().getApiService("data_host").user_data(buildQuery(params)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 游戏预约
     * action=app_reser_game
     *
     * @param gameId   预约游戏id
     * @param userUid  用户id
     * @param token    登录token
     */
    public void reserveGame(final String gameId, final String userUid, final String token, final VerifyCallback callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Uses the gameId argument, which hides the field; no channel ids are sent with this
            // action.
            params.put("action", "app_reser_game");
            params.put("token", token);
            params.put("useruid", userUid);
            params.put("gameid", gameId);
            params.put("ismnq",String.valueOf(DeviceInfo.getLdStoreFlag(context)));
            enqueueResult(NetApi.getInstance().getApiService("data_host").user_data(buildQuery(params)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportFunnel(String mnqindex, String event, String opentype, String pkgname, final VerifyCallback callback) {
        String imei = DeviceInfo.getImei(context);
        String version = DeviceInfo.getVersionCode();
        String openid = DeviceInfo.getOpenId(context);
        String androidId = DeviceInfo.getMachineId(context);
        String brandmodel = DeviceInfo.getIndex(context);
        // Keys and values are paired as written: mac carries opentype, mindex the emulator index
        // argument, and mnqindex the value of DeviceInfo.getIndex. The entries left empty below
        // (oaid, useragent, androidmac) are dropped by buildQuery, so they are neither sent nor
        // hashed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("openid", openid);
        params.put("mac", opentype);
        params.put("mindex", mnqindex);
        params.put("version", version);
        params.put("imei", imei);
        params.put("appversion", ApiConfig.VERSION_CODE);
        params.put("mnqindex", brandmodel);
        // This fixed sign entry is an ordinary parameter to buildQuery: it is sent and hashed like
        // the others, and the computed sign is appended after it.
        params.put("sign", "1010");
        params.put("oaid", "");
        params.put("useragent", "");
        params.put("androidmac", "");
        params.put("androidid", androidId);
        params.put("pkaname", pkgname);
        params.put("label", "ldsdk");
        params.put("event", event);
        enqueueResult(NetApi.getInstance().getApiService("funnel_host").funnel(buildQuery(params)), callback);
    }

    public void getLdPhoneStore( final RequestCallback<LDQInfoResult> callback) {
        // The URL comes whole from ApiConfig; no parameters or sign are added.
        enqueueCallback(NetApi.getInstance().getApiService("data_host").http_get_data(ApiConfig.getInstance().getPhoneStoreUrl()), callback);
    }

    public void getGameInfoById(final int id, final RequestCallback<ApiResponse<List<GameInfoBean>>> callback) {
        enqueueCallback(NetApi.getInstance().getApiService("new_ldapp_host").getGameInfoById(id), callback);
    }

    private String buildQuery(Map<String, String> parmas) {
        StringBuilder sb = new StringBuilder();
        Set<String> keys = parmas.keySet();
        String key = null;
        String value = null;
        for (String s : keys) {
            key = s;
            value = parmas.get(s);
            // Null and empty values are skipped here and in computeSign alike, so the pairs sent
            // and the pairs hashed match.
            if (value == null || value.isEmpty())
                continue;
            // HashMap iteration order is unspecified, so the query pairs may come in any order;
            // only computeSign sorts them.
            sb.append(key).append("=").append(URLEncoder.encode(value)).append("&");
        }
        // Example: {action=x, token=""} gives "action=x&sign=" followed by the MD5 of
        // "action=x&key=<appKey>".
        sb.append("sign").append("=").append(computeSign(parmas));
        return sb.toString();
    }


    private <T> void enqueueResult(Call<ResponseBody> call, final VerifyCallback callback) {
        call.enqueue(new EnqueueCallback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A body that cannot be read falls through to the empty-string result, as does any
                // non-200 code, so callers see "" both for errors and for an empty body.
                if (response.code() == 200) {
                    try {
                        callback.onResult(response.body().string());
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult("");
            }
        });
    }


    /**
     * Sorts the keys, joins the non-empty pairs as k=URL-encoded v&, appends key=appKey and hashes
     * the text with Algorithms.md5. Example: {b="2", a="1 x"} hashes "a=1+x&b=2&key=<appKey>"; a
     * null appKey appends the text "null". The digest is not upper-cased here, unlike in md5Sign.
     */
    private String computeSign(Map<String, String> parmas) {
        Set<String> keySet = parmas.keySet();
        List<String> params = new ArrayList<String>(keySet);
        Collections.sort(params);
        StringBuilder sb = new StringBuilder();

        String k = null;
        String v = null;
        for (int i = 0; i < params.size(); i++) {
            k = params.get(i);
            v = parmas.get(k);
            if (v == null || v.equals("")) continue;
            sb.append(k).append("=").append(URLEncoder.encode(v)).append("&");
        }
        sb.append("key").append("=").append(appKey);

        return Algorithms.md5(sb.toString().getBytes());
    }

    public void getVipInfo(final String useruid, final String token, final RequestCallback<ApiResponse<VipInfo>> callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("uid", useruid);
            // toRequestBody writes the common parameters, the timestamp and the sign into this map
            // itself, so the map is changed by the call.
            enqueueCallback(loginService.getVipInfo(toRequestBody(params)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LdBit余额
     */
    public void getLdBitInfo(final String useruid, final String token, final RequestCallback<LdBitResultInfo> callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("uid", useruid);
            enqueueCallback(loginService.ldbitInfo(toRequestBody(params)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LdBit 消费记录
     */
    public void getBillDetails(final String useruid, final String token, final RequestCallback<DetailsResult> callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("uid", useruid);
            enqueueCallback(loginService.ldbill(toRequestBody(params)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 最优游戏线路
     */
    public void getGameNetGateway(final String useruid, final String token, final RequestCallback<ApiResponse<NetGatewayInfo>> callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("uid", useruid);
            // Same uid/token body as the other login-service calls; only the endpoint and the
            // reply type differ.
            enqueueCallback(loginService.selectGameNetGateway(toRequestBody(params)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取个人消息
     */
    public void getMyMsg(final String useruid, final String token, final RequestCallback<ApiResponse<List<AccountMsgInfo>>> callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("uid", useruid);
            enqueueCallback(loginService.myMsg(toRequestBody(params)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统消息
     */
    public void getNotifyMsg(final String useruid, final String token, final RequestCallback<ApiResponse<List<AccountMsgInfo>>> callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("uid", useruid);
            enqueueCallback(loginService.notifyMsg(toRequestBody(params)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 个人优惠券
     */
    public void getMyCoupon(final String useruid, final String token, final RequestCallback<ApiResponse<CouponResultInfo>> callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("uid", useruid);
            enqueueCallback(loginService.myCoupon(toRequestBody(params)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全局优惠券
     */
    public void getNotifyCoupon(final String useruid, final String token, final RequestCallback<ApiResponse<CouponResultInfo>> callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("uid", useruid);
            enqueueCallback(loginService.notifyCoupon(toRequestBody(params)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的礼包，始终返回 null
     */
    public String getMyPackage(final String useruid, final String token, final RequestCallback<PackageResultInfo> callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", useruid);
            params.put("token", token);
            enqueueCallback(loginService.myPackage(toRequestBody(params)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 领取礼包
     */
    public void receivePackage(final String packageIds, final String gameId, final String billId, final String useruid, final String token, final RequestCallback<ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>>> callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", useruid);
            params.put("token", token);
            params.put("code", billId);
            params.put("packageid", packageIds);
            // A non-empty gameId makes buildRequestBody replace the cached gameid with this game;
            // billId is sent under the key code.
            enqueueCallback(loginService.receivePackage(buildRequestBody(params, gameId, false)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取生日信息
     */
    public void getBirthday(final String useruid, final String token, final RequestCallback<ApiResponse<UserBirthdayInfo>> callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("uid", useruid);
            enqueueCallback(loginService.getBirthday(toRequestBody(params)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取游戏攻略的列表
     *
     * @param gameid   游戏ID
     */
    public void getStrategyList(String gameid, final RequestCallback<ApiResponse<StrategyBean>> callback) {
        try {
            // The game id goes straight to the service method; no common parameters or sign are
            // added.
            enqueueCallback(NetApi.getInstance().getApiService("data_report_library").getStrategyList(gameid), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 数据上报
     */
    public void reportData(String event, String userId, final RequestCallback<ApiResponse> callback) {
        try {
            DataReportBean reportBean = new DataReportBean();
            reportBean.pchannelId = pchannelId;
            reportBean.channelId = channelId;
            // The timestamp must be set before buildReportBody, which passes it to the device-info
            // encryption.
            reportBean.timestamp = System.currentTimeMillis() + "";
            reportBean.event = event;
            reportBean.userId = userId;
            enqueueCallback(reportService.ldDataReport(buildReportBody(reportBean)), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送请求；非200时按 ApiResponse 解析错误内容，失败回调 null
     */
    private <T> void enqueueCallback(Call call, final RequestCallback callback) {
        call.enqueue(new EnqueueCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                // On 200 the callback gets response.body() as the service's converter produced it,
                // with no further checks.
                if (response.code() == 200) {
                    callback.callback(response.body());
                } else {
                    try {
                        // The error body is parsed as a raw ApiResponse and passed to the same
                        // callback, whatever type that callback declares; a null error body or
                        // unparsable JSON throws and ends in callback(null).
                        String responseMessage = response.errorBody().string();
                        Type type = new TypeToken<ApiResponse>() {
                        }.getType();
                        Object result = new Gson().fromJson(responseMessage, type);
                        callback.callback(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.callback(null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Network errors and cancelled calls both arrive here and yield null.
                callback.callback(null);
            }
        });
    }

    /**
     * The empty gameId keeps the gameid from the common parameters, and false selects the default
     * sign unless loginmode asks for the unescaped one.
     */
    public RequestBody toRequestBody(Map<String, String> body) {
        return buildRequestBody(body, "", false);
    }

    @SuppressWarnings("unchecked")
    private RequestBody buildRequestBody(Map<String, String> body, String gameId, boolean isDebug) {
        // The cache is rebuilt only when it is null or empty, so values such as the server sid and
        // the oaid are read once and reused by later bodies.
        if (commonParams == null || (commonParams != null && commonParams.size() == 0)) {
            commonParams = new HashMap<>();
            String imei = DeviceInfo.getImei(context);
            String brand = DeviceInfo.getManufacturer();
            String model = DeviceInfo.getModel();
            String deviceUDid = DeviceInfo.getDeviceInfo(context);
            String serverSid = AccountMgr.getInstance().getServerSid();
            deviceUDid = deviceUDid + "," + serverSid;
            commonParams.put("deviceid", deviceUDid);
            commonParams.put("gameid", this.gameId);
            commonParams.put("channelid", this.channelId);
            commonParams.put("pchannelid", this.pchannelId);
            commonParams.put("openid", DeviceInfo.getOpenId(context));
            commonParams.put("ismnq",String.valueOf(DeviceInfo.getLdStoreFlag(context)));
            commonParams.put("sv", ApiConfig.VERSION_CODE);
            // 壳版本号
            commonParams.put("mnqver", DeviceInfo.getReleaseVersion());
            commonParams.put("sdkVersion", ApiConfig.VERSION_CODE);
            commonParams.put("deviceMac", DeviceInfo.getMacAddress(context));
            SharedPreferences sharedPreferences = context.getSharedPreferences("SpUtil",
                    Context.MODE_PRIVATE);
            String oaid = sharedPreferences.getString("oaid", "");
            commonParams.put("deviceOaid", oaid);
            commonParams.put("deviceUuid", "");
            commonParams.put("deviceImei", imei);
            commonParams.put("deviceAndroid", DeviceInfo.getAndroidId(context));
            commonParams.put("deviceBrand", brand);
            commonParams.put("deviceModel", model);
        }

        // putAll runs after the caller's entries, so a caller key that matches a common key, such
        // as gameid, is replaced by the cached value; a non-empty gameId argument then puts its
        // own gameid back.
        body.putAll(commonParams);
        if (gameId != null && !gameId.equals("")) {
            body.put("gameid", gameId);
        }
        MapUtils.removeNullValue(body);
        // The timestamp is added after null removal and before signing, so it is both signed and
        // sent.
        body.put("timestamp", System.currentTimeMillis() + "");
        signParams.clear();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            String key = entry.getKey();
            String value;
            value = entry.getValue() == null ? "" : entry.getValue().toString();
            signParams.put(key, value);
        }
        // appkey goes only into the signed map, never into the body.
        signParams.put("appkey", appKey);
        String loginmode = body.get("loginmode");
        String sign;
        if (isDebug || loginmode != null && (loginmode.equals("oneclickphone") || loginmode.equals("qq"))) {
            sign = md5SignEscaped(signParams);
        } else {
            sign = md5Sign(signParams);
        }
        body.put("sign", sign);
        // org.json serializes the whole map, including the sign; key order in the sent JSON need
        // not match the sorted order used for hashing.
        JSONObject jsonObject = new JSONObject(body);
        String json = jsonObject.toString();
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * Returns the sign of the most recent buildReportBody call, or the empty string before any;
     * this sign is not part of the report body.
     */
    public String getReportSign() {
        return reportSign;
    }

    /**
     * 构建上报数据请求体，并记录其签名
     *
     * @param reportBean
     * @return
     */
    @SuppressWarnings("unchecked")
    public RequestBody buildReportBody(DataReportBean reportBean) {
        // disableHtmlEscaping keeps characters such as & and = literal in both the encrypted
        // device JSON and the sign input.
        Gson gJson = new GsonBuilder().disableHtmlEscaping().create();
        DataReportBean.DeviceBean deviceBean = new DataReportBean.DeviceBean();
        deviceBean.deviceId = DeviceInfo.getOaid();
        deviceBean.androidId = DeviceInfo.getAndroidId(context);
        deviceBean.imei = DeviceInfo.getImei(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("SpUtil",
                Context.MODE_PRIVATE);
        String oaid = sharedPreferences.getString("oaid", "");
        deviceBean.oaid = oaid;
        deviceBean.mac = DeviceInfo.getMacAddress(context);
        deviceBean.brandModel = DeviceInfo.getManufacturer() + "_" + DeviceInfo.getModel();
        deviceBean.platform = "ANDROID";
        deviceBean.mnqMac = DeviceInfo.getMachineId(context);
        deviceBean.ua = System.getProperty("http.agent");
        // Below KitKat, or when encryption throws, deviceInfo is not assigned here and the report
        // is built without the encrypted device details.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String deviceJson = gJson.toJson(deviceBean);
            try {
                // The report timestamp is the second argument to the encryption, tying the device
                // data to the same timestamp the body carries.
                String encryptDeviceInfo = Algorithms.encrypt(deviceJson, reportBean.timestamp);
                reportBean.deviceInfo = encryptDeviceInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DataReportBean.AppInfo appInfo = new DataReportBean.AppInfo();
        appInfo.appId = this.gameId;
        appInfo.mnqVersion = DeviceInfo.getMnqVersion();
        appInfo.sdkVersion = ApiConfig.VERSION_CODE;
        appInfo.clientVersion = DeviceInfo.getVersionCode();
        appInfo.systemVersion = DeviceInfo.getReleaseVersion();
        reportBean.appInfo = appInfo;
        // The body and the sign input come from the same JSON tree, so fields that Gson leaves
        // out, null fields by default, are absent from both.
        JsonObject jsonObject = gJson.toJsonTree(reportBean).getAsJsonObject();
        try {
            SortedMap<String, String> sortedMap = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                String key = entry.getKey();
                String value;
                // Values are JSON text, so strings keep their quotes: an event of login is hashed
                // as "login" with the quotes, and nested objects such as appInfo as their full
                // JSON.
                value = entry.getValue() == null ? "" : entry.getValue().toString();
                sortedMap.put(key, value);
            }
            // The TreeMap fixes the key order of the hashed JSON; the digest is stored in
            // reportSign, is not upper-cased and is not put into the body.
            String tempSign = gJson.toJson(sortedMap);
            String sign = Algorithms.md5(tempSign.getBytes());
            reportSign = sign;
        } catch (Exception e) {
            // The failure is rethrown unchecked and caught by the try block in reportData, which
            // then sends no request.
            throw new RuntimeException(e);
        }

        String json = jsonObject.toString();
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }


    /**
     * json格式的签名
     *
     * @param commonParams
     * @return
     */
    @SuppressWarnings("unchecked")
    public synchronized String signJsonParams(String commonParams) {
        // If parsing or signing throws, the input string is returned unchanged.
        String sigData = commonParams;
        try {
            Gson gJson = new GsonBuilder().disableHtmlEscaping().create();
            // Gson parses untyped JSON numbers as Double, so {"amount":5} is signed with the value
            // 5.0; an input of null gives a null map, whose use throws and leads to the fallback.
            Map body = gJson.fromJson(commonParams, Map.class);
            String deviceUDid = DeviceInfo.getDeviceInfo(context);
            String serverSid = AccountMgr.getInstance().getServerSid();
            deviceUDid = deviceUDid + "," + serverSid;
            // These keys overwrite same-named input keys; unlike buildRequestBody, the device
            // fields such as deviceMac and deviceImei are not added.
            body.put("deviceid", deviceUDid);
            body.put("gameid", this.gameId);
            body.put("channelid", this.channelId);
            body.put("pchannelid", this.pchannelId);
            body.put("openid", DeviceInfo.getOpenId(context));
            body.put("ismnq",String.valueOf(DeviceInfo.getLdStoreFlag(context)));
            body.put("sv", ApiConfig.VERSION_CODE);
            // 壳版本号
            body.put("mnqver", DeviceInfo.getReleaseVersion());
            body.put("sdkVersion", ApiConfig.VERSION_CODE);
            MapUtils.removeNullValue(body);
            // As in buildRequestBody, the timestamp is added after null removal so that it is
            // signed.
            body.put("timestamp", System.currentTimeMillis() + "");
            signParams.clear();
            for (Map.Entry entry : (Set<Map.Entry>) body.entrySet()) {
                String key = (String) entry.getKey();
                String value;
                value = entry.getValue() == null ? "" : entry.getValue().toString();
                signParams.put(key, value);
            }
            signParams.put("appkey", appKey);
            // This path always uses the unescaped sign, whatever loginmode holds.
            String sign = md5SignEscaped(signParams);
            body.put("sign", sign);
            JSONObject requestHeader = new JSONObject();
            requestHeader.put("sdkVersion", ApiConfig.VERSION_CODE);
            requestHeader.put("clientVersion", DeviceInfo.getVersionCode());
            requestHeader.put("mnqVersion", DeviceInfo.getMnqVersion());
            requestHeader.put("deviceId", DeviceInfo.getOaid());
            requestHeader.put("appId", DeviceInfo.getGameId() + "");
            // requestHeader is added after signing, so the sign does not cover it, and it is
            // stored as a JSON string rather than a nested object.
            body.put("requestHeader", requestHeader.toString());
            // 将Map转化为字符串
            sigData = gJson.toJson(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sigData;
    }


    /**
     * 参数签名
     */
    private String md5Sign(SortedMap<String, String> signParams) {
        // Removing sign keeps a caller-supplied sign out of its own hash; Gson's default HTML
        // escaping applies to the values, and a null digest becomes an empty sign.
        signParams.remove("sign");
        String jsonStr = new Gson().toJson(signParams);
        String sign = Algorithms.md5(jsonStr.getBytes());
        return sign != null ? sign.toUpperCase() : "";
    }

    /**
     * 参数签名（不转义HTML字符）
     */
    private String md5SignEscaped(SortedMap<String, String> signParams) {
        // Matches md5Sign except that characters such as <, >, & and = are written literally
        // before hashing.
        signParams.remove("sign");
        Gson g = new GsonBuilder().disableHtmlEscaping().create();
        String jsonStr = g.toJson(signParams);
        String sign = Algorithms.md5(jsonStr.getBytes());
        return sign != null ? sign.toUpperCase() : "";
    }
}
