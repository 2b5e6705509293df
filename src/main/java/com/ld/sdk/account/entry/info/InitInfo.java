/*
 * Settings that drive SDK initialization: game identity and channel, feature flags, file paths and
 * service hosts.
 */
package com.ld.sdk.account.entry.info;

/**
 * 初始化参数
 */
public class InitInfo {
    public String appSecret;
    public String gameId;
    public String channel;
    public String sunChannel;
    public boolean isAdServing;
    public boolean isAutoInit;
    public boolean isNewHot;
    public String rootDir;
    public String channelFile;
    public String newAccountFile;
    public String hostUrl;
    public String welfareUrl;
    public String syncUrl;
}
