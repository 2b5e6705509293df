/*
 * Worker run by AnalyticsManager for a failed record: it gathers the network type and ping results
 * for two hosts, then reports the event with status "false" and the failure reason.
 */
package com.ld.sdk.analytics;

import android.content.Context;

import com.ld.sdk.common.util.NetworkUtil;

class ReportTask implements Runnable {
    final AnalyticsManager manager;
    final Context context;
    final String eventName;
    final String failReason;

    ReportTask(AnalyticsManager manager, Context context, String eventName, String failReason) {
        this.manager = manager;
        this.context = context;
        this.eventName = eventName;
        this.failReason = failReason;
    }

    @Override
    public void run() {
        String network = NetworkUtil.getNetworkType(context);
        // Network diagnostics are collected but not included in the report.
        StringBuilder sb = new StringBuilder();
        sb.append("error").append("，");
        sb.append("网络类型_").append(network).append("，");
        // Each pingHost call blocks until ping exits, which is why this task runs off the caller's
        // thread.
        sb.append("网络可用_").append(AnalyticsManager.pingHost("www.baidu.com")).append("，");
        sb.append("服务可用_").append(AnalyticsManager.pingHost("sdk-service.example"));

        // failReason is the errMsg passed to endRecord, so it becomes the fail_reason field.
        manager.reportEvent(eventName, "false", failReason);
    }
}
