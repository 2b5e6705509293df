/*
 * Version info for the mobile store app, with a forced-update flag and a download URL.
 */
package com.ld.sdk.account.api.result;

/**
 * 手机版商店的版本信息
 */
public class LDQInfoResult {
    public boolean forceUpdate;
    public int version_code;
    public String download_url;
    public String app_name;
    public String app_desc;
    public String app_icon;
}
