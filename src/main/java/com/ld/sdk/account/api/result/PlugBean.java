package com.ld.sdk.account.api.result;

public class PlugBean {
    public String downloadUrl;//插件下载完整地址
    public String auth;//auth值
    public int plugVersion;//插件版本号
    public int sdkVersion;//sdk化版本号
}
