/*
 * Optional bridge to the LdAnalytics SDK: it checks for the SDK class at init, initialises the SDK
 * once, and reports page views, clicks and timed events. startRecord stores a record under an
 * increasing integer key and returns that key; endRecord later removes the record and reports
 * success directly or, on failure, hands off to a ReportTask on a new thread. The enabled flag
 * gates each report, while initialized gates page, click and endRecord reporting, so calls made
 * before init are dropped.
 */
package com.ld.sdk.analytics;

import android.app.Application;
import android.content.Context;

import com.ld.analytics.sdk.AnalyticsInitInfo;
import com.ld.analytics.sdk.LdAnalyticsSdkMgr;
import com.ld.sdk.account.AccountApiImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsManager {
    private static AnalyticsManager instance = null;
    /**
     * True only when the SDK class is found; recomputed on every init call.
     */
    private boolean enabled;
    /**
     * Set once, so a later init call does not initialise the SDK again.
     */
    private boolean initialized;

    private Map<Integer, AnalyticsRecord> records;

    /**
     * Starts at -1 so the first startRecord returns 0.
     */
    private int recordCounter = -1;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public AnalyticsManager() {
        records = new HashMap<>();
    }

    public void init(Application application) {
        // Checking by reflection lets the manager run without the analytics library; the direct
        // LdAnalyticsSdkMgr calls are reached only when this check has passed.
        this.enabled = isClassAvailable("com.ld.analytics.sdk.LdAnalyticsSdkMgr");
        if (!this.initialized && this.enabled) {
            this.initialized = true;
            AnalyticsInitInfo info = new AnalyticsInitInfo();
            // gameId is fixed here, while the reports below send AccountApiImpl's getGameId
            // instead.
            info.gameId = "3";
            info.channelId = AccountApiImpl.getInstance().getChannelId();
            info.sunChannelId = AccountApiImpl.getInstance().getSunChannelId();

            LdAnalyticsSdkMgr.getInstance().isShowLog(false);
            LdAnalyticsSdkMgr.getInstance().initSdk(application, info);
        }
    }

    /**
     * A missing class returns false instead of throwing; other errors from Class.forName, such as
     * linkage errors, are not caught.
     */
    public boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    /**
     * Records are stored even when analytics is disabled and are removed only by endRecord.
     * Example: the first two calls return 0 and then 1.
     */
    public int startRecord(String event, String reason) {
        AnalyticsRecord record = new AnalyticsRecord();
        record.eventName = event;
        record.reason = reason;
        record.startTime = System.currentTimeMillis();
        this.recordCounter += 1;
        this.records.put(Integer.valueOf(this.recordCounter), record);
        return this.recordCounter;
    }

    public void endRecord(Context context, int index, String errMsg) {
        // Before init the record is dropped without a report.
        if (!this.initialized) {
            this.records.remove(Integer.valueOf(index));
            return;
        }
        AnalyticsRecord record = this.records.get(Integer.valueOf(index));
        if (record != null) {
            this.records.remove(Integer.valueOf(index));

            record.reason += (errMsg == null ? "成功" : "失败");
            // Failure goes to a worker thread that runs network checks before reporting; success
            // reports status "true" at once with no fail reason.
            if (errMsg != null) {
                reportNetworkFailure(context, record.eventName, errMsg);
            } else {
                reportEvent(record.eventName, "true", "");
            }
        }
    }

    private void reportNetworkFailure(Context context, String eventName, String failReason) {
        // A new thread is used because pingHost blocks for each host it checks.
        new Thread(new ReportTask(this, context, eventName, failReason)).start();
    }

    public void reportPage(Context context, String pageTitle) {
        if (!this.initialized) {
            return;
        }
        reportAction("ldsdk_show_page", pageTitle);
    }

    /**
     * Runs the system ping with 3 packets and a 3-second deadline; exit status 0 counts as
     * reachable. A null or empty host falls back to a default address, an IOException or
     * interruption returns false, and the process is destroyed in every case.
     */
    public static boolean pingHost(String host) {
        if ((host == null) || (host.length() <= 0)) {
            host = "223.5.5.5";
        }
        Process process = null;
        Runtime runtime = Runtime.getRuntime();
        try {
            process = runtime.exec("ping -c 3 -w 3 " + host);
            int status = process.waitFor();
            return status == 0;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
            runtime.gc();
        }
        return false;
    }

    public void reportClick(String title) {
        if (!this.initialized) {
            return;
        }
        reportAction("ldsdk_on_click", title);
    }

    /**
     * Both page views and clicks go to event "ld_game_sdk_action" with the action name as key, the
     * title as value, plus game_id; JSON or SDK errors are printed and swallowed.
     */
    private void reportAction(String action, String title) {
        if (!this.enabled) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put(action, title);
            data.put("game_id", AccountApiImpl.getInstance().getGameId());
            LdAnalyticsSdkMgr.getInstance().onReportedData("ld_game_sdk_action", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so ReportTask can call it. fail_reason is added only for a non-empty errMsg,
     * so success reports, which pass "", leave it out.
     */
    void reportEvent(String eventName, String eventStatus, String errMsg) {
        if (!this.enabled) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put(eventName, eventStatus);
            if ((errMsg != null) && (!errMsg.equals(""))) {
                data.put("fail_reason", errMsg);
            }
            data.put("game_id", AccountApiImpl.getInstance().getGameId());
            LdAnalyticsSdkMgr.getInstance().onReportedData("ld_game_sdk", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
