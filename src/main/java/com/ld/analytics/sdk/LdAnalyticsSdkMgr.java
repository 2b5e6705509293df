/*
 * Starts the analytics library with a fixed server URL, auto-tracking of app start and end, crash
 * collection and flush limits, then asks LdApiManager for the server event config and reports one
 * activation event. The package name and debuggable flag are recorded in between. Every report
 * goes through onReportedData, which drops null or empty event names and passes the rest to
 * SensorsDataAPI.sharedInstance().track, so initSdk has to run before any report. Activation is
 * sent at most once per manager instance, and on some devices it is delayed 1.5 s after a system
 * property is set.
 */
package com.ld.analytics.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ld.analytics.sdk.util.DeviceUtils;

import org.json.JSONObject;

public class LdAnalyticsSdkMgr {
    private static final String SA_SERVER_URL = "https://www.analytics.example";
    private static LdAnalyticsSdkMgr instance;
    private String mPackageName;

    /**
     * Lazily creates the single shared manager; synchronized so that concurrent first calls still
     * get one instance.
     */
    public static synchronized LdAnalyticsSdkMgr getInstance() {
        if (instance == null) {
            instance = new LdAnalyticsSdkMgr();
        }
        return instance;
    }

    private boolean isDebug;

    /**
     * Order matters: the library is started before any track call, and mPackageName is set before
     * the activation check and the receiver string read it.
     */
    public void initSdk(Application application, AnalyticsInitInfo analyticsInitInfo) {
        SAConfigOptions configOptions = new SAConfigOptions(SA_SERVER_URL);
        configOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START | SensorsAnalyticsAutoTrackEventType.APP_END);
        configOptions.enableTrackAppCrash();//Enable crash collection
        // Queued events are flushed on the 3000 interval or as soon as 5 are pending.
        configOptions.setFlushInterval(3000);
        configOptions.setFlushBulkSize(5);

        SensorsDataAPI.startWithConfigOptions(application, configOptions);

        LdApiManager.getInstance().getServerConfig(analyticsInitInfo.gameId, analyticsInitInfo.channelId, analyticsInitInfo.sunChannelId);

        mPackageName = application.getPackageName();
        try {
            ApplicationInfo applicationInfo = application.getApplicationInfo();
            // Reads the manifest debuggable bit; if this throws, isDebug keeps its default of
            // false.
            isDebug = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Activation is reported here for every host package except one fixed name; for that
        // package it is left to callers of onReportedActive with their own source label.
        if (!mPackageName.equals("com.android.flysilkworm")) {
            onReportedActive("桌面图标启动");
        }
    }

    private boolean isReportActive = false;

    public void onReportedActive(String activeSource) {
        // The flag is set before sending, so a second call, even one made during the 1.5 s delay,
        // sends nothing; if the put fails the event still goes out with an empty object.
        if (!isReportActive) {
            isReportActive = true;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("active_source", activeSource);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (DeviceUtils.isFileExists()) {
                // For a host package "com.example.game" the value is
                // "com.example.game/com.ld.analytics.sdk.MnqCommReceiver".
                String setString = mPackageName + "/com.ld.analytics.sdk.MnqCommReceiver";
                DeviceUtils.setSystemProperties("com.ld.get_current_multi_count", setString);
                //wait 1.5s to get currentMultiCount
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onReportedData("app_active", jsonObject);
                    }
                }, 1500);
            } else {
                onReportedData("app_active", jsonObject);
            }
        }
    }

    /**
     * A null or empty key is only logged; exceptions from track are caught and printed, so
     * reporting never throws to the caller.
     */
    public void onReportedData(String eventKey, JSONObject jsonObject) {
        try {
            if (checkEventName(eventKey)) {
                SensorsDataAPI.sharedInstance().track(eventKey, jsonObject);
            } else {
                Log.d("LdAnalyticsSDK", "KEY IS NULL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same path as the overload above, but track gets null properties.
     */
    public void onReportedData(String eventKey) {
        try {
            if (checkEventName(eventKey)) {
                SensorsDataAPI.sharedInstance().track(eventKey, null);
            } else {
                Log.d("LdAnalyticsSDK", "KEY IS NULL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkEventName(String eventKey) {
        if (eventKey == null || eventKey.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * The user id lives in LdApiManager, not in this manager.
     */
    public void setUserId(String userId) {
        LdApiManager.getInstance().setUserId(userId);
    }

    private boolean isShowLog;

    /**
     * Despite its name this is the setter; the no-argument overload returns the stored value.
     */
    public void isShowLog(boolean isShowLog) {
        this.isShowLog = isShowLog;
    }

    public boolean isShowLog() {
        return isShowLog;
    }

    public boolean isDebug() {
        return isDebug;
    }
}
