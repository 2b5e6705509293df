/*
 * Builds and caches Retrofit service proxies per base URL. getApiService maps a host key to a URL
 * from ApiConfig and reuses a proxy already built for that URL. Otherwise it creates a new proxy
 * on a shared OkHttp client with RequestInterceptor and a main-thread callback executor. Both
 * getInstance and getApiService are synchronized, which guards the cache and the lazily created
 * client.
 */
package com.ld.sdk.common.http;

import android.os.Handler;
import android.os.Looper;

import com.ld.sdk.account.api.ApiConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 按域名 key 创建接口服务，域名取自 ApiConfig
 */
public class NetApi {

    private static NetApi instance;
    /**
     * Keyed by normalized base URL rather than by host key, so data_host and new_ldapp_host share
     * one entry.
     */
    private final Map<String, NetApiService> services = new HashMap<>();
    private OkHttpClient client;

    public static synchronized NetApi getInstance() {
        if (instance == null) {
            instance = new NetApi();
        }
        return instance;
    }

    public synchronized NetApiService getApiService(String hostKey) {
        // The URL is resolved on every call, so a changed ApiConfig value leads to a new proxy
        // rather than reuse of the old one.
        String baseUrl = getHost(hostKey);
        NetApiService service = services.get(baseUrl);
        if (service == null) {
            // Created on first use and shared by every proxy built afterwards.
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .addInterceptor(new RequestInterceptor())
                        .build();
            }
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        // 与 Android 上的 Retrofit 一样，回调在主线程执行
                        @Override
                        public void execute(Runnable command) {
                            // Each callback is posted through a new main-looper Handler, so
                            // results are delivered asynchronously even when the caller is already
                            // on the main thread.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build()
                    .create(NetApiService.class);
            services.put(baseUrl, service);
        }
        return service;
    }

    /**
     * login_host 福利（会员、消息、礼包），data_host/new_ldapp_host 应用商店，data_report_host 数据上报，
     * funnel_host 漏斗，data_report_library 社区攻略，其余（new_login_host、login_host_1）为登录域名
     */
    private String getHost(String hostKey) {
        ApiConfig config = ApiConfig.getInstance();
        String url;
        // A switch on a String throws NullPointerException for a null key.
        switch (hostKey) {
            case "login_host":
                url = config.getWelfareUrl();
                break;
            case "data_host":
            case "new_ldapp_host":
                url = config.getData_host_url();
                break;
            case "data_report_host":
                url = config.getLdDataHost();
                break;
            case "funnel_host":
                url = config.getFunnelUrl();
                break;
            case "data_report_library":
                url = config.getSyncUrl();
                break;
            // Unknown keys, including misspelled ones, also end up here instead of failing.
            default:
                url = config.getHostUrl();
                break;
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
