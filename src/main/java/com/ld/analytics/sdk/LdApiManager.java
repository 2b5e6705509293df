/*
 * Keeps the shared state used when reports are built and filtered: app, channel and sub-channel
 * ids, a user id, a count string, and a map from event key to its allowed attribute names.
 * getServerConfig records the ids and fetches the config asynchronously through Retrofit and
 * OkHttp; a successful reply rebuilds the map. Until that happens the map is empty and
 * isReportData lets every event through. After that only listed keys pass, and
 * checkEventAttributes strips properties that are not on a key's list. setHost changes both the
 * config and upload URLs for requests built after the call.
 */
package com.ld.analytics.sdk;

import com.ld.analytics.sdk.bean.ConfigBean;
import com.ld.analytics.sdk.network.RetryInterceptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LdApiManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LdApiManager mInstance = null;
    /**
     * Static and changed by setHost, so the new host is shared by the whole process.
     */
    private static String CONFIG_URL = "https://middledata.analytics.example";
    private static String REPORT_DATA_URL = "https://middledata.analytics.example/collection/upload";
    private String mUserId = "";
    private String mAppId = "";
    private String mChannelId = "";
    private String mSunChannelId = "";
    private String mCount = "";
    /**
     * The value is the list of attribute names kept for that key; a null list means nothing is
     * stripped for that event.
     */
    private final Map<String, List<String>> mEventKeyMap = new HashMap<>();


    public static LdApiManager getInstance() {
        if (mInstance == null) {
            synchronized (LdApiManager.class) {
                if (mInstance == null) {
                    mInstance = new LdApiManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * A new client is built on each call; each request gets 10 s connect, read and write timeouts
     * plus the RetryInterceptor.
     */
    private OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new RetryInterceptor())
                .build();

    }

    /**
     * Built from the current CONFIG_URL every time, so a setHost call takes effect on the next
     * request.
     */
    private NetApiService getApiService() {
        Retrofit retrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(CONFIG_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(NetApiService.class);
    }


    /**
     * The ids are stored before the request, so the getters return them even if the fetch fails;
     * on failure or a non-success body the map is left as it was.
     */
    public void getServerConfig(String gameId, String channelId, String sunChannelId) {
        mAppId = gameId;
        mChannelId = channelId;
        mSunChannelId = sunChannelId;
        toCallData(getApiService().getConfig(gameId), new RequestCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean configBean) {
                if (configBean != null && configBean.isSuccess()) {
                    // Cleared, then refilled; if two entries share an eventKey, the later one
                    // wins.
                    mEventKeyMap.clear();
                    for (ConfigBean.DataBean datum : configBean.data) {
                        mEventKeyMap.put(datum.eventKey, datum.eventAttributes);
                    }
                }
            }
        });
    }

    /** 采集服务地址（配置 host + /collection/config，上报 host + /collection/upload） */
    public void setHost(String host) {
        CONFIG_URL = host;
        REPORT_DATA_URL = host + "/collection/upload";
    }

    public String getBatchUploadUrl() {
        return REPORT_DATA_URL;
    }


    /**
     * Raw types are used here; both a network failure and an HTTP error, whose body() is null,
     * reach the callback as null.
     */
    private <T> void toCallData(Call call, RequestCallback requestCallback) {

        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                requestCallback.callback(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                requestCallback.callback(null);
            }
        });
    }

    public String getAppId() {
        return mAppId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getSunChannelId() {
        return mSunChannelId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setCurrentMultiCount(String currentMultiCount) {
        mCount = currentMultiCount;
    }

    public String getCurrentMultiCount() {
        return mCount;
    }

    /**
     * 判断是否需要上报数据
     *
     * @param eventKey 事件Key
     * @return true 上报，false不上报
     */
    public boolean isReportData(String eventKey) {
        //如果配置文件没读取下来，则上报数据
        return mEventKeyMap.size() == 0 || mEventKeyMap.containsKey(eventKey);
    }

    /**
     * @param eventKey       事件Key
     * @param commonJsonData 属性列表
     */
    public void checkEventAttributes(String eventKey, JSONObject commonJsonData) {
        // Keys not in the map leave the object untouched; for a list [a, b] the object {a, b, c}
        // becomes {a, b}.
        if (mEventKeyMap.containsKey(eventKey)) {
            List<String> list = mEventKeyMap.get(eventKey);
            if (list != null) {
                removeAttributes(commonJsonData, list);
            }
        }
    }

    private void removeAttributes(JSONObject commonJsonData, List<String> lists) {
        // Removing through this iterator deletes entries from commonJsonData itself, so the
        // caller's object is changed in place.
        Iterator<String> superPropertiesIterator = commonJsonData.keys();
        while (superPropertiesIterator.hasNext()) {
            String key = superPropertiesIterator.next();
            if (!lists.contains(key)) {
                LdLogUtils.d("remove key = " + key);
                superPropertiesIterator.remove();
            }
        }
    }
}
