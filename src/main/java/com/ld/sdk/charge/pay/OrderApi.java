/*
 * Creates payment orders over HTTP. createOrder turns a ChargeInfo into a signed JSON body, posts
 * it synchronously and returns the raw response text; parseOrder maps that text to an OrderBean.
 * Both methods catch their errors and return null, so callers must check for null. A single lazily
 * created instance holds the OkHttp client and the Gson object.
 */
package com.ld.sdk.charge.pay;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ld.sdk.account.utils.Algorithms;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.entry.OrderBean;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 创建订单：POST {payHost}pay/createOrder，JSON 参数，sign = md5(gameId + uid + orderId + amount + timestamp + appSecret)
 */
public class OrderApi {
    private static final String TAG = "OrderApi";
    private static OrderApi instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private final Gson gson = new Gson();

    public static synchronized OrderApi getInstance() {
        if (instance == null) {
            instance = new OrderApi();
        }
        return instance;
    }

    /**
     * 同步请求，在子线程调用；失败返回 null
     */
    public String createOrder(ChargeInfo info) {
        // Gson copies the public fields, skipping null ones; the fields that must not be sent are
        // then removed.
        JsonObject body = gson.toJsonTree(info).getAsJsonObject();
        // appSecret goes only into the signature, never into the body.
        body.remove("appSecret");
        body.remove("payHost");
        body.remove("payH5Host");
        String timestamp = String.valueOf(System.currentTimeMillis());
        body.addProperty("timestamp", timestamp);
        // The parts are joined with no separators, and null fields become the text null. For
        // example, gameId 7, uid 42, orderId A1, amount 100, timestamp 1700 and secret s sign
        // md5("742A11001700s").
        body.addProperty("sign", Algorithms.md5(info.gameId + info.uid + info.orderId + info.amount + timestamp + info.appSecret));
        String url = info.payHost + (info.payHost.endsWith("/") ? "" : "/") + "pay/createOrder";
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        // This is a blocking call. try-with-resources closes the response on every path, and any
        // exception, including one thrown for network use on the main thread, is logged and turned
        // into null.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                // string() reads the whole body and can be called only once per response.
                return response.body().string();
            }
            Log.e(TAG, "createOrder http " + response.code());
        } catch (Exception e) {
            Log.e(TAG, "createOrder: " + e.getMessage());
        }
        return null;
    }

    /**
     * Malformed JSON is caught and returns null; null or empty input also yields null.
     */
    public OrderBean parseOrder(String result) {
        try {
            return gson.fromJson(result, OrderBean.class);
        } catch (Exception e) {
            Log.e(TAG, "parseOrder: " + e.getMessage());
            return null;
        }
    }
}
