/*
 * Event record for login and registration reports, with the channel, timestamp, user and device
 * data.
 */
package com.ld.sdk.account.entry.info;

/**
 * 登录、注册数据上报
 */
public class DataReportBean {
    public String pchannelId;
    public String channelId;
    public String timestamp;
    public String event;
    public String userId;
    public String deviceInfo;//DeviceBean 的 json 加密后的内容
    public AppInfo appInfo;

    /**
     * Device identifiers gathered for the report before they are encoded into deviceInfo.
     */
    public static class DeviceBean {
        public String deviceId;
        public String androidId;
        public String imei;
        public String oaid;
        public String mac;
        public String brandModel;
        public String platform;
        public String mnqMac;
        public String ua;
    }

    /**
     * App, SDK, client and system version details, sent as a nested object.
     */
    public static class AppInfo {
        public String appId;
        public String mnqVersion;
        public String sdkVersion;
        public String clientVersion;
        public String systemVersion;
    }
}
