/*
 * Parsed reply to a plugin version check: status code, latest version number and download URL.
 */
package com.ld.sdk;

/**
 * 插件版本检查结果
 */
public class PluginInfo {
    public int code;
    public DataBean data;

    public static class DataBean {
        public int versionCode;
        public String downloadUrl;
    }
}
