/*
 * Retrofit interface that fetches the event whitelist configuration for one game id as a
 * ConfigBean.
 */
package com.ld.analytics.sdk;

import com.ld.analytics.sdk.bean.ConfigBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NetApiService {
    /**
     * 事件白名单：上报哪些事件，每个事件保留哪些属性
     */
    @GET("collection/config")
    Call<ConfigBean> getConfig(@Query("gameId") String gameId);
}
