/*
 * Sends SDK events to LdAnalyticsSdkMgr as JSON objects. Each public hook builds key-value pairs
 * and passes them to report, which adds the game id and turns any error into a log line. onResume
 * and onPause share the resumeTime field to measure how long an Activity stayed visible. The
 * public methods are not final, so a subclass can replace any hook.
 */
package com.ld.sdk.report;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.ld.analytics.sdk.LdAnalyticsSdkMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;

import org.json.JSONObject;

/**
 * 投放数据上报：注册、登录、付费、角色、页面时长，经 LdAnalyticsSdkMgr 发往统计服务。
 * 广告包可在 assets/plugin/report_config.xml 中指定继承本类的上报实现。
 */
public class LdReportApiImpl {
    private static final String TAG = "LdReportApiImpl";
    /**
     * 0 means no resume is pending; onResume sets it and onPause clears it.
     */
    private long resumeTime;

    public void init(Application application) {
        // Only logs; nothing is set up here.
        Log.d(TAG, "init " + application.getPackageName());
    }

    public void onResume(Activity activity) {
        resumeTime = System.currentTimeMillis();
    }

    public void onPause(Activity activity) {
        if (resumeTime > 0) {
            // Whole seconds, truncated: a 2999 ms visit reports 2.
            report("ld_report_duration", "page", activity.getClass().getSimpleName(),
                    "duration", (System.currentTimeMillis() - resumeTime) / 1000);
            // Reset so that a second onPause without an onResume in between sends nothing.
            resumeTime = 0;
        }
    }

    public void onRegister(String userName, String type) {
        report("ld_report_register", "account", userName, "register_type", type);
    }

    public void onLogin() {
        Session session = AccountApiImpl.getInstance().getCurSession();
        // Without a session the uid is empty; the pair with a null key is skipped by report.
        report("ld_report_login", "uid", session == null ? "" : session.sessionId, null, null);
    }

    public void onPurchase(String payWay, String productName, String orderId, int money) {
        // Four pairs, with money kept as an int in the JSON.
        report("ld_report_purchase", "pay_way", payWay, "product_name", productName, "order_id", orderId, "money", money);
    }

    public void onRoleInfo(String roleJson) {
        try {
            // Invalid JSON throws here and is logged, so nothing is sent.
            JSONObject data = new JSONObject(roleJson);
            // Overwrites any game_id already present in the role JSON.
            data.put("game_id", AccountApiImpl.getInstance().getGameId());
            LdAnalyticsSdkMgr.getInstance().onReportedData("ld_report_role", data);
        } catch (Exception e) {
            Log.e(TAG, "onRoleInfo: " + e.getMessage());
        }
    }

    // keyValues: 键、值交替
    private void report(String event, Object... keyValues) {
        try {
            JSONObject data = new JSONObject();
            // The i + 1 < length test drops a trailing key that has no value: the arguments (a, 1,
            // b) send only a.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i] != null) {
                    data.put((String) keyValues[i], keyValues[i + 1]);
                }
            }
            // Put after the pairs, so it replaces any caller key named game_id.
            data.put("game_id", AccountApiImpl.getInstance().getGameId());
            LdAnalyticsSdkMgr.getInstance().onReportedData(event, data);
        } catch (Exception e) {
            Log.e(TAG, "report " + event + ": " + e.getMessage());
        }
    }
}
