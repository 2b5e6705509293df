package com.ld.analytics.sdk;

/**
 * Identifiers supplied when starting analytics: the game, channel and sun channel ids.
 */
public class AnalyticsInitInfo {
    public String gameId;
    public String channelId;
    public String sunChannelId;
}
