/*
 * Plain holder for the values a game passes in to start the SDK.
 */
package com.ld.sdk;

/**
 * 游戏初始化参数
 */
public class LdInfo {
    public String appSecret;
    public boolean isTest;// 测试模式：使用下面的游戏ID、渠道
    public String gameId;
    public String channel;
    public String sunChannel;
}
