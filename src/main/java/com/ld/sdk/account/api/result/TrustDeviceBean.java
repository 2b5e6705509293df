package com.ld.sdk.account.api.result;

/**
 * 信任设备，原样交给游戏回调
 */
public class TrustDeviceBean {
}
