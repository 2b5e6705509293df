/*
 * Rewrites each request passing through it and handles a server demand for human verification.
 * intercept decodes the URL, adds a header set through addPublicHeader and addHeaderMap, then
 * reads the whole response body into the per-thread resultStr. That read consumes the body, so
 * every return goes through getResponse, which rebuilds the response from resultStr. When the body
 * carries code 1001, intercept hands the text to AccountMgr.manMachine and polls AccountMgr's
 * cancel and success flags, retrying with captcha headers after a success until a retry reports
 * code 200 or the user cancels. isVerify must run before getResponse, since it is what fills
 * resultStr.
 */
package com.ld.sdk.common.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.AccountApi;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.DeviceInfo;
import com.ld.sdk.account.api.AccountApiClient;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.utils.Utils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

public class RequestInterceptor implements Interceptor {

    /**
     * Holds the last response body text read on the current thread; it is per-thread so concurrent
     * calls through this one interceptor don't overwrite each other's body between reading and
     * rebuilding.
     */
    private final ThreadLocal<String> resultStr = new ThreadLocal<String>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Removes every "strFlag=" occurrence and then URL-decodes, so "?strFlag=x%2Fy" becomes
        // "?x/y"; the decoded string is both matched in addPublicHeader and used as the real
        // request URL.
        String url = URLDecoder.decode(request.url().toString().replace("strFlag=", ""), "utf-8");
        RequestBody body = request.body();

        Request.Builder builder = addPublicHeader(request, url, body);
        final Response response = chain.proceed(builder.url(url).build());

        MediaType contentType =
                response.body() != null
                        ? response.body().contentType()
                        : MediaType.parse("application/json; charset=utf-8");
        if (isVerify(response)) {
            try {
                // Passes the 1001 body to AccountMgr with false; the loop below then waits on
                // AccountMgr's flags, which this class only reads and resets.
                AccountMgr.getInstance().manMachine(resultStr.get(), false);
                String data = resultStr.get();
                // Polls every 200 ms, leaving by a return (cancel, missing request body,
                // successful retry, retry exception) or by an interrupted sleep.
                for (int i = 0; i < Integer.MAX_VALUE; i++) {
                    if (AccountMgr.getInstance().isVerifyInputCancel) {
                        AccountMgr.getInstance().resetSuccessStatus(false);
                        // 取消验证时返回原始结果，并标记为验证不通过
                        resultStr.set(data);
                        // The caller gets the first response's status and headers with the stored
                        // text's marker wording swapped for another.
                        if (data != null) {
                            resultStr.set(data.replace("\u9700\u8981\u4eba\u673a\u9a8c\u8bc1",
                                    "\u9a8c\u8bc1\u4e0d\u901a\u8fc7"));
                        }
                        return getResponse(response, contentType);
                    }
                    if (AccountMgr.getInstance().isVerifyInputSuccess) {
                        try {
                            body = request.body();
                            if (body == null) {
                                return getResponse(response, contentType);
                            }
                            String captchaId = AccountMgr.getInstance().mCaptchaId;
                            String captchaCode = AccountMgr.getInstance().mCaptchaCode;
                            // addPublicHeader starts again from the original request, so the retry
                            // carries a fresh request_id, timestamp and sign instead of stacking
                            // onto the first attempt's headers.
                            final Response retryResponse = chain.proceed(addPublicHeader(request, url, body).url(url)
                                    .addHeader("captcha_id", captchaId)
                                    .addHeader("captcha_data", captchaCode).build().newBuilder().build());

                            // Clears the flags before judging the retry, so after a failed retry
                            // the loop waits for new input rather than resending the same code.
                            AccountMgr.getInstance().resetSuccessStatus(false);

                            // isSuccess overwrites resultStr with the retry body, which the
                            // failure handling and any later getResponse then use.
                            if (!isSuccess(retryResponse)) {
                                //仍然失败处理
                                if (resultStr.get().contains("1001")) {
                                    AccountMgr.getInstance().manMachine(resultStr.get(), true);
                                } else {
                                    AccountMgr.getInstance().manMachine(resultStr.get(), true);
                                    analysisData();
                                }
                                continue;
                            } else {
                                AccountMgr.getInstance().resetSuccessStatus(true);
                                return getResponse(retryResponse, contentType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure during the retry, including an IOException from proceed,
                            // returns the original response with whatever body resultStr holds at
                            // that moment.
                            return getResponse(response, contentType);
                        }
                    } else {
                        Thread.sleep(200);
                    }
                }
                AccountMgr.getInstance().resetSuccessStatus(true);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        return getResponse(response, contentType);
    }

    /**
     * 添加公共头
     */
    private okhttp3.Request.Builder addPublicHeader(Request request, String url, RequestBody body) {
        okhttp3.Request.Builder builder = request.newBuilder();
        // Two header schemes: URLs matching the listed hosts or containing "v3" get snake_case
        // headers plus a body signature, and all others get camelCase headers with an optional
        // report sign.
        if (url.contains("cz-platform.example") || url.contains("http://203.0.113.20:8556") || url.contains("v3")
                || url.contains("https://test-usercenter.example")) {
            // If the body is null or not a JSON object, the exception is swallowed, so no
            // request_id, timestamp, device_id or sign is added, but the fixed headers below still
            // are.
            try {
                //post格式
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                String bodyText = buffer.readUtf8();
                JSONObject jsonObject = new JSONObject(bodyText);
                //增加公共头
                addHeaderMap(builder, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return builder.addHeader("Connection", "close")
                    .addHeader("Cache-Control", "no-cache")
                    .addHeader("sdk_version", ApiConfig.VERSION_NAME)
                    .addHeader("protocol_version", "1")
                    .addHeader("sdk_platform", "Android")
                    .addHeader("mnq_version", DeviceInfo.getMnqVersion())
                    .addHeader("app_id", AccountMgr.getInstance().getGameId())
                    .addHeader("channel_id", AccountMgr.getInstance().getChannelId())
                    .addHeader("sub_channel_id", AccountMgr.getInstance().getSunChannelId());
        } else {
            // Only event-report URLs ("user/event") carry a sign from AccountApi; every other URL
            // sends an empty sign header.
            String sign = "";
            if (url.contains("user/event")) {
                sign = AccountApi.getInstance(AccountMgr.getInstance().getContext()).getReportSign();
            }
            return builder.addHeader("Connection", "close")
                    .addHeader("Cache-Control", "no-cache")
                    .addHeader("sdkVersion", ApiConfig.VERSION_CODE)
                    .addHeader("clientVersion", DeviceInfo.getVersionCode())
                    .addHeader("mnqVersion", DeviceInfo.getMnqVersion())
                    .addHeader("deviceId", DeviceInfo.getOaid())
                    .addHeader("appId", DeviceInfo.getGameId() + "")
                    .addHeader("sign", sign);
        }
    }


    /**
     * Adds the request id, timestamp and device id headers, then signs the body with those same
     * three values plus the app key, so the headers and signature must come from one call.
     */
    public void addHeaderMap(Request.Builder builder, JSONObject jsonObject) {
        String timestamp = Utils.getCurrentTime();
        // A UUID without its four hyphens, giving 32 hex characters.
        String requestId = UUID.randomUUID().toString().replaceAll("-", "");
        String sid = AccountMgr.getInstance().getServerSid();
        String appKey = AccountMgr.getInstance().getAppKey();
        String deviceId = DeviceInfo.getDeviceInfo(AccountMgr.getInstance().getContext());
        // A non-empty server sid is appended after a comma, e.g. device "abc" with sid "42" gives
        // "abc,42"; that combined string is both the header and a signature input.
        if (sid != null && !sid.equals("")) {
            deviceId += "," + sid;
        }

        builder.addHeader("request_id", requestId);
        builder.addHeader("timestamp", timestamp);
        builder.addHeader("device_id", deviceId);

        //系统级参数  json转成字符串后签名
        try {
            String params = jsonToString(jsonObject);
            String sign = AccountApiClient.getInstance().encryptParams(params, timestamp, requestId, deviceId, appKey);
            builder.addHeader("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * json转成String的时候，如果字符串中包含有\时不会转义
     */
    private String jsonToString(JSONObject jsonObject) {
        String json = "";
        // Android's org.json writes "/" as "\/"; text with a slash or backslash is re-serialized
        // by Gson without HTML escaping, so {"p":"a/b"} is signed as a/b rather than a\/b.
        if (!jsonObject.toString().contains("\\") && !jsonObject.toString().contains("/")) {
            json = jsonObject.toString();
        } else {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            JsonObject map = gson.fromJson(jsonObject.toString(), JsonObject.class);
            json = gson.toJson(map);
        }
        return json;
    }

    /**
     * 解析返回数据
     */
    private void analysisData() {
        ApiResponse apiResponse = null;
        try {
            apiResponse = new Gson().fromJson(resultStr.get(), ApiResponse.class);
            if (apiResponse != null) {
                showToast(apiResponse.message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示toast
     *
     * @param data 显示内容
     */
    private void showToast(final String data) {
        // Posts to the main looper so verifyShowToast runs on the UI thread, whatever thread
        // intercept runs on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AccountMgr.getInstance().verifyShowToast(data);
            }
        });
    }

    /**
     * 获取Response
     */
    private Response getResponse(Response response, MediaType contentType) {
        // Status and headers come from the response passed in and the body from resultStr, so the
        // matching text must already be stored.
        return response
                .newBuilder()
                .body(ResponseBody.create(contentType, resultStr.get()))
                .build();
    }

    /**
     * 结果是否需要验证
     */
    private boolean isVerify(Response response) throws IOException {
        try {
            // string() reads the body to the end and consumes it, so this can run only once per
            // response; the text is kept for getResponse.
            resultStr.set(response.body().string());
            // Matches the exact text "code":1001 with no space, so {"code":1001} triggers
            // verification and {"code": 1001} does not.
            return resultStr.get().contains("\"code\":" + 1001);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 结果是否成功
     */
    private boolean isSuccess(Response response) {
        try {
            // Same exact-text match for 200; a read failure counts as not successful and leaves
            // resultStr unchanged.
            resultStr.set(response.body().string());
            return resultStr.get().contains("\"code\":" + 200);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
