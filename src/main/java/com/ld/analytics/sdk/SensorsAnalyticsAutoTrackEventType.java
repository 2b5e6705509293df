package com.ld.analytics.sdk;

/**
 * 自动采集的事件类型，可按位组合
 */
public class SensorsAnalyticsAutoTrackEventType {
    /** $AppStart */
    public static final int APP_START = 1;
    /** $AppEnd */
    public static final int APP_END = 1 << 1;
}
