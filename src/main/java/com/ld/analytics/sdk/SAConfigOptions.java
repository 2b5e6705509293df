/*
 * Options for SensorsDataAPI; each setter returns this so calls can be chained. The fields are
 * package-private, and SensorsDataAPI reads them directly. By default a flush runs every 15
 * seconds, or as soon as 100 events are queued, and auto-tracking and crash tracking stay off
 * until set.
 */
package com.ld.analytics.sdk;

/**
 * SensorsDataAPI 的初始化参数（本包修改版：数据发往 LdApiManager.getBatchUploadUrl()）
 */
public class SAConfigOptions {
    String serverUrl;
    int autoTrackEventType;
    boolean enableTrackAppCrash;
    /** 两次发送的间隔，毫秒 */
    int flushInterval = 15000;
    /** 缓存的事件达到此数时立即发送 */
    int flushBulkSize = 100;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        this.autoTrackEventType = autoTrackEventType;
        return this;
    }

    public SAConfigOptions enableTrackAppCrash() {
        this.enableTrackAppCrash = true;
        return this;
    }

    public SAConfigOptions setFlushInterval(int flushInterval) {
        this.flushInterval = flushInterval;
        return this;
    }

    public SAConfigOptions setFlushBulkSize(int flushBulkSize) {
        this.flushBulkSize = flushBulkSize;
        return this;
    }
}
