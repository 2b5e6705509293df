/*
 * Declares the account SDK's HTTP endpoints as a Retrofit interface. Each method only describes a
 * request, and Retrofit builds the implementation that turns a call into a Call object. Most
 * endpoints are POSTs whose whole payload is a prebuilt RequestBody, so field names, encoding and
 * signing are handled by the callers and the interceptor, not here. Responses are converted into
 * one of three forms: a typed ApiResponse wrapper, a bean returned directly, or a raw ResponseBody
 * left unconverted. Nothing is sent until the returned Call is executed or enqueued, and each Call
 * can run only once.
 */
package com.ld.sdk.common.http;

import com.brinonex.net.NetGatewayInfo;
import com.google.gson.internal.LinkedTreeMap;
import com.ld.sdk.account.api.result.ApiResponse;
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
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.api.result.PlugBean;
import com.ld.sdk.account.api.result.RequestFaceAuthBean;
import com.ld.sdk.account.api.result.ServerSidResult;
import com.ld.sdk.account.api.result.StrategyBean;
import com.ld.sdk.account.api.result.TrustDeviceBean;
import com.ld.sdk.account.api.result.UserResultInfo;
import com.ld.sdk.account.api.result.VerifyCardIdResultInfo;
import com.ld.sdk.account.bean.ManMachineVerifyBean;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.UserBirthdayInfo;
import com.ld.sdk.account.entry.info.VipInfo;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 账号服务接口，路径以方法命名。
 * api/v3/ 下为新账号接口（JSON 请求体，RequestInterceptor 按路径中的 v3 加签名头），
 * api/user/ 下为旧接口（请求体内 md5 签名），查询串接口的整串参数放在 strFlag 中，由 RequestInterceptor 还原。
 */
public interface NetApiService {

    /**
     * The type argument tells the Gson converter how to type the wrapper's payload.
     */
    @POST("api/v3/initSdk")
    Call<ApiResponse<InitResult>> initSdk(@Body RequestBody body);

    /**
     * Login and registration return LoginResultInfo directly rather than inside ApiResponse, so
     * that bean itself maps the whole response body.
     */
    @POST("api/v3/login")
    Call<LoginResultInfo> login(@Body RequestBody body);

    @POST("api/v3/getUserInfo")
    Call<UserResultInfo> getUserInfo(@Body RequestBody body);

    @POST("api/v3/accountReg")
    Call<LoginResultInfo> accountReg(@Body RequestBody body);

    /**
     * With a raw ApiResponse, Gson has no type argument, so any payload is decoded only as generic
     * maps, lists or numbers.
     */
    @POST("api/v3/forgetPwd")
    Call<ApiResponse> forgetPwd(@Body RequestBody body);

    @POST("api/v3/bindPhone")
    Call<ApiResponse> bindPhone(@Body RequestBody body);

    @POST("api/v3/modifyPhone")
    Call<ApiResponse> modifyPhone(@Body RequestBody body);

    @POST("api/v3/verifySms")
    Call<ApiResponse> verifySms(@Body RequestBody body);

    @POST("api/v3/modifyPwd")
    Call<ApiResponse> modifyPwd(@Body RequestBody body);

    @POST("api/v3/sendSms")
    Call<ApiResponse> sendSms(@Body RequestBody body);

    @POST("api/v3/modifyUser")
    Call<ApiResponse> modifyUser(@Body RequestBody body);

    @POST("api/v3/loginQRcode")
    Call<ApiResponse> loginQRcode(@Body RequestBody body);

    @POST("api/v3/loginQRcodeVerify")
    Call<ApiResponse> loginQRcodeVerify(@Body RequestBody body);

    @POST("api/v3/loginQRcodeScan")
    Call<ApiResponse> loginQRcodeScan(@Body RequestBody body);

    @POST("api/v3/loginQRcodeRefuse")
    Call<ApiResponse> loginQRcodeRefuse(@Body RequestBody body);

    @POST("api/v3/verifyIDCard")
    Call<VerifyCardIdResultInfo> verifyIDCard(@Body RequestBody body);

    @POST("api/v3/loginout")
    Call<ApiResponse> loginout(@Body RequestBody body);

    @POST("api/v3/tovoidUser")
    Call<ApiResponse> tovoidUser(@Body RequestBody body);

    @POST("api/v3/unBindQqWx")
    Call<ApiResponse> unBindQqWx(@Body RequestBody body);

    @POST("api/v3/bindWxQq")
    Call<ApiResponse> bindWxQq(@Body RequestBody body);

    /**
     * Server time arrives as a string payload; parsing it is left to the caller.
     */
    @POST("api/v3/getServerTime")
    Call<ApiResponse<String>> getServerTime(@Body RequestBody body);

    @POST("api/v3/generateUsername")
    Call<ApiResponse> generateUsername(@Body RequestBody body);

    /**
     * Trusted devices come back as a Gson LinkedTreeMap keyed by string, which keeps entries in
     * the order they appear in the JSON.
     */
    @POST("api/v3/getTrustDevice")
    Call<ApiResponse<LinkedTreeMap<String, TrustDeviceBean>>> getTrustDevice(@Body RequestBody body);

    @POST("api/v3/delTrustDevice")
    Call<ApiResponse> delTrustDevice(@Body RequestBody body);

    @POST("api/v3/checkThirdAccount")
    Call<CheckThirdAccountBean> checkThirdAccount(@Body RequestBody body);

    @POST("api/v3/getServerSid")
    Call<ApiResponse<ServerSidResult>> getServerSid(@Body RequestBody body);

    @POST("api/v3/refreshCaptcha")
    Call<ManMachineVerifyBean> refreshCaptcha(@Body RequestBody body);

    @POST("api/v3/bubble")
    Call<ApiResponse<BubbleBean>> bubble(@Body RequestBody body);

    @POST("api/v3/uploadGameRole")
    Call<ApiResponse> uploadGameRole(@Body RequestBody body);

    @POST("api/v3/checkRisk")
    Call<ApiResponse<CheckRiskBean>> checkRisk(@Body RequestBody body);

    @POST("api/v3/requestFaceAuth")
    Call<ApiResponse<RequestFaceAuthBean>> requestFaceAuth(@Body RequestBody body);

    @POST("api/v3/getFaceAuthResult")
    Call<ApiResponse<GetFaceAuthResultBean>> getFaceAuthResult(@Body RequestBody body);

    /**
     * The annotation has no path, so the caller passes the URL, which Retrofit resolves against
     * the base URL; an absolute URL can reach another host.
     */
    @GET
    Call<PlugBean> getPlugConfig(@Url String url);

    @POST("api/user/getVipInfo")
    Call<ApiResponse<VipInfo>> getVipInfo(@Body RequestBody body);

    @POST("api/user/ldbitInfo")
    Call<LdBitResultInfo> ldbitInfo(@Body RequestBody body);

    @POST("api/user/ldbill")
    Call<DetailsResult> ldbill(@Body RequestBody body);

    @POST("api/user/selectGameNetGateway")
    Call<ApiResponse<NetGatewayInfo>> selectGameNetGateway(@Body RequestBody body);

    @POST("api/user/myMsg")
    Call<ApiResponse<List<AccountMsgInfo>>> myMsg(@Body RequestBody body);

    @POST("api/user/notifyMsg")
    Call<ApiResponse<List<AccountMsgInfo>>> notifyMsg(@Body RequestBody body);

    @POST("api/user/myCoupon")
    Call<ApiResponse<CouponResultInfo>> myCoupon(@Body RequestBody body);

    @POST("api/user/notifyCoupon")
    Call<ApiResponse<CouponResultInfo>> notifyCoupon(@Body RequestBody body);

    @POST("api/user/myPackage")
    Call<PackageResultInfo> myPackage(@Body RequestBody body);

    /**
     * The nested ReceivedlistBean type ties this list's parsing to the structure of
     * PackageResultInfo, so changing that bean changes this response.
     */
    @POST("api/user/receivePackage")
    Call<ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>>> receivePackage(@Body RequestBody body);

    @POST("api/user/getBirthday")
    Call<ApiResponse<UserBirthdayInfo>> getBirthday(@Body RequestBody body);

    @POST("api/user/event/ldDataReport")
    Call<ApiResponse> ldDataReport(@Body RequestBody body);

    /**
     * With encoded = true, Retrofit appends the string without percent-encoding it, so it must
     * already be valid query text. The raw ResponseBody must be closed by the caller after
     * reading.
     */
    @GET("api/user_data")
    Call<ResponseBody> user_data(@Query(value = "strFlag", encoded = true) String query);

    /**
     * Same query handling as user_data; only the path differs.
     */
    @GET("api/funnel")
    Call<ResponseBody> funnel(@Query(value = "strFlag", encoded = true) String query);

    /**
     * Another full-URL GET, but unlike getPlugConfig the body is converted into LDQInfoResult.
     */
    @GET
    Call<LDQInfoResult> http_get_data(@Url String url);

    /**
     * The int is added as a query parameter, so id 42 gives api/getGameInfoById?id=42. The payload
     * is a list even for a single id.
     */
    @GET("api/getGameInfoById")
    Call<ApiResponse<List<GameInfoBean>>> getGameInfoById(@Query("id") int id);

    /**
     * Here gameid is percent-encoded normally, and a null gameid makes Retrofit leave the
     * parameter out.
     */
    @GET("api/getStrategyList")
    Call<ApiResponse<StrategyBean>> getStrategyList(@Query("gameid") String gameid);
}
