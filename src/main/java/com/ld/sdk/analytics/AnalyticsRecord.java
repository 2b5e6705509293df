/*
 * Plain holder for one timed event: its name, its reason and its start time.
 */
package com.ld.sdk.analytics;

/**
 * 一次计时上报的记录，由 AnalyticsManager.startRecord 建立
 */
class AnalyticsRecord {
    String eventName;
    String reason;
    long startTime;
}
